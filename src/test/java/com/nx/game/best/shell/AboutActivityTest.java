/*
 * Checks the links in AboutActivity's text: the feedback address opens a mail chooser, and the two
 * ends of the policy text open the privacy policy and terms pages. tap finds the single
 * ClickableSpan over one character, clicks it, and returns the intent Robolectric recorded from
 * that click.
 */
package com.nx.game.best.shell;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    private AboutActivity activity;

    @Before
    public void open() {
        // setup drives the activity through create, start and resume, so the views and their spans
        // exist before any tap.
        activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    /** Taps the link at the given character of the view's text and gives the intent it sent. */
    private Intent tap(int viewId, int at) {
        TextView view = activity.findViewById(viewId);
        ClickableSpan[] spans = ((Spanned) view.getText()).getSpans(at, at + 1, ClickableSpan.class);
        // Zero or several spans at the character means the links do not cover the text the test
        // expects.
        assertEquals(1, spans.length);
        spans[0].onClick(view);
        // This takes the recorded intent off the queue, so a second tap reads its own intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void feedbackAddressSendsMail() {
        String text = ((TextView) activity.findViewById(R.id.feed)).getText().toString();
        // The address begins after the full-width colon; if the colon is missing, indexOf gives -1
        // and the tap lands on character 0.
        Intent chooser = tap(R.id.feed, text.indexOf('：') + 1);
        // The chooser carries the actual mail intent in EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + activity.getString(R.string.email), mail.getDataString());
    }

    @Test
    public void privacyPolicyAndTermsOpenTheirPages() {
        String text = activity.getString(R.string.privacy_policy_terms_of_service);
        // Character 0 must lie in the privacy-policy link.
        Intent policy = tap(R.id.privacy_policy_terms_of_service, 0);
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(activity.getString(R.string.pp), policy.getDataString());
        // The last character must lie in the terms link; for a 20-character text that is index 19.
        Intent terms = tap(R.id.privacy_policy_terms_of_service, text.length() - 1);
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals(activity.getString(R.string.tos), terms.getDataString());
    }
}
