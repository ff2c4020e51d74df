package com.mellerel.formobpush;

import com.example.game.TestGame;
import com.utils.core.SDKUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class TmpHiScratchTest {
    @Test
    public void probe() {
        TestGame.start();
        HashMap<String, String> m = new HashMap<>();
        String[] names = {"getStoragePath0","isSDCardMount","getTotalDiskSize","getAvailableDiskSize","getTotalMemorySize","getAvailableMemorySize","getUsedMemory","getCurrentDeviceModel","getDeviceID","getPokeballMap","setUserId","getGpuModel"};
        for (String n : names) {
            try {
                Object r;
                switch (n) {
                    case "getStoragePath0": r = SDKUtils.getStoragePath(0); break;
                    case "isSDCardMount": r = SDKUtils.isSDCardMount(); break;
                    case "getTotalDiskSize": r = SDKUtils.getTotalDiskSize(m); break;
                    case "getAvailableDiskSize": r = SDKUtils.getAvailableDiskSize(m); break;
                    case "getTotalMemorySize": r = SDKUtils.getTotalMemorySize(m); break;
                    case "getAvailableMemorySize": r = SDKUtils.getAvailableMemorySize(m); break;
                    case "getUsedMemory": r = SDKUtils.getUsedMemory(m); break;
                    case "getCurrentDeviceModel": r = SDKUtils.getCurrentDeviceModel(m); break;
                    case "getDeviceID": r = SDKUtils.getDeviceID(m); break;
                    case "getPokeballMap": r = SDKUtils.getPokeballMap(m); break;
                    case "setUserId": m.put("user_id", "u1"); r = SDKUtils.setUserId(m) + " " + com.tencent.bugly.crashreport.CrashReport.getUserId(); break;
                    default: r = SDKUtils.getGpuModel();
                }
                System.out.println("HI " + n + " = " + r);
            } catch (Throwable t) { System.out.println("HI " + n + " threw " + t); }
        }
    }
}
