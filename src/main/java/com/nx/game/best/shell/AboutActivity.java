/*
 * Builds the about screen: a version label, a feedback line whose email address opens a mail
 * chooser, and a policy line split at "&" into two links that open URLs from string resources.
 * onCreate first wires the views and the feedback text through initUI, then builds the policy
 * spans. Both text views get LinkMovementMethod so their ClickableSpans respond to taps. Each tap
 * handler catches any exception from starting an activity and only prints it.
 */
package com.nx.game.best.shell;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class AboutActivity extends Activity implements View.OnClickListener{

    private ImageView mIcon;
    private TextView mCopyRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initUI();
        TextView mTextView = findViewById(R.id.privacy_policy_terms_of_service);
        SpannableString clickableSpan = getClickableSpan();
        mTextView.setText(clickableSpan);
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Finds the views, makes the back arrow act like the system back key, and fills the feedback
     * and version text.
     */
    private void initUI(){
        mIcon = findViewById(R.id.about_icon);
        mCopyRight = findViewById(R.id.copyright);
        mCopyRight.setOnClickListener(this);
        ImageView aboutBack = findViewById(R.id.about_back_button);
        aboutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Intent intent = getIntent();
        String target = intent.getStringExtra("target");
        TextView mVersion = findViewById(R.id.about_version);
        TextView feedText = findViewById(R.id.feed);
        feedText.setText(getFeedClickableString());
        feedText.setMovementMethod(LinkMovementMethod.getInstance());

        mVersion.setOnClickListener(this);
        PackageManager pm = getPackageManager();
        try {
            // The version comes from this package's own PackageInfo, so versionName "1.0" gives
            // the label "v1.0"; if the lookup throws, the trace is printed and the label keeps its
            // layout text.
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            String version = packageInfo.versionName;
            mVersion.setText("v"+version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the email resource into the feedback resource, parses the result as HTML, and makes
     * everything after the first full-width colon a colored, clickable span.
     */
    private SpannableString getFeedClickableString() {
        Spanned textSpanned = Html.fromHtml(String.format(getString(R.string.feed_description),getString(R.string.email)));
        SpannableString s = new SpannableString(textSpanned);
        String text = s.toString();
        // the address follows the full-width colon
        int emailStart = text.indexOf("：") + 1;
        int emailEnd = text.length();
        // The span below captures this text, so a tap mails the address as it is shown after HTML
        // parsing.
        String address = text.substring(emailStart);
        s.setSpan(new ClickableSpan() {
            // Only the default link drawing is applied here.
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
            }

            public void onClick(View widget) {
                // The mail app is picked in a chooser. Any failure to start it is caught and printed,
                // so the tap does nothing.
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SENDTO);
                    // The address goes both into the mailto URI and into EXTRA_EMAIL.
                    intent.setData(Uri.parse("mailto:" + address));
                    intent.putExtra(Intent.EXTRA_EMAIL, address);
                    Intent mailto = Intent.createChooser(intent, "Choose Email Client");
                    startActivity(mailto);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }, emailStart, emailEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // textSpanned.length() equals text.length(), so the color covers the same range as the
        // click span.
        s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_FF2358c5)), emailStart, textSpanned.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Splits the parsed policy string at its first "&": text before it links to the pp resource
     * URL, text after it to the tos resource URL, and both parts are drawn in black.
     */
    private SpannableString getClickableSpan() {
        Spanned textSpanned = Html.fromHtml(getResources().getString(R.string.privacy_policy_terms_of_service));
        SpannableString s = new SpannableString(textSpanned);
        String text = s.toString();
        int separator = text.indexOf("&");
        // The end index is separator - 1 and exclusive, so the character before "&" and the "&"
        // itself stay outside the link; for "Privacy & Terms", separator is 8 and the link covers
        // indexes 0 to 6, "Privacy".
        s.setSpan(new ClickableSpan() {
            public void onClick(View widget) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    String url = getString(R.string.pp);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }, 0, separator - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(Color.BLACK), 0, separator-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        // Starts one past the "&" and runs to the end, so in the example above it covers " Terms",
        // leading space included.
        s.setSpan(new ClickableSpan() {

            public void onClick(View widget) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    String url = getString(R.string.tos);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }, separator + 1, textSpanned.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(Color.BLACK), separator + 1, textSpanned.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return s;
    }

}
