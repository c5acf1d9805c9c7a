// Stand-in for Tencent's device-id service: issues one random Qimei per app key.
package com.tencent.ydkbeacon.event.open;

import com.tencent.ydk.qimei.sdk.Qimei;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BeaconReport {
    private static final BeaconReport instance = new BeaconReport();
    private final Map<String, Qimei> issued = new ConcurrentHashMap<>();

    public static BeaconReport getInstance() {
        return instance;
    }

    public Qimei getQimei(String appKey) {
        return issued.computeIfAbsent(appKey, key -> new Qimei(
                UUID.randomUUID().toString().replace("-", "").substring(0, 16),
                UUID.randomUUID().toString()));
    }
}
