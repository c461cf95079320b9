/*
 * Collects five device integrity checks into a string of '0' and '1' digits. getRootStatus runs
 * them in a fixed order. Verified boot state, vbmeta device state and bootloader lock are read
 * from system properties through SystemPropertyReader. A build-tag check falls back to probing the
 * file system, and a last check scans this process's mount table. Paths, markers and reflected
 * method names are decoded at runtime with StringDecoder, and most checks catch their own errors
 * and report false.
 */
package com.mob.tools.utils;

import android.content.Context;
import android.text.TextUtils;

import com.mob.commons.CommonUtils;
import com.mob.commons.StringDecoder;
import com.mob.tools.MobLog;
import com.mob.tools.props.SystemPropertyReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;

public class RootDetector {
    private final Context context;

    public RootDetector(Context context) {
        this.context = context;
    }

    // 1. 检测构建标签及文件
    private boolean hasTestKeysOrRootFiles() {
        // Returns true if the "ro.build.tags" value contains a decoded marker, otherwise the
        // result of hasRootFiles; any Throwable, such as a class or method that cannot be found,
        // leaves false.
        boolean result = false;
        try {
            String classPathBuild = StringDecoder.decode("027cdScbcidcchcbecdcegecdicjeg@heDcefjcidc=ieWci-hYchWe,eg");
            String ro_build_tags = "ro.build.tags";
            String fieldBuild = StringDecoder.decode("003Add:eh");
            Class buildClass = ReflectHelper.importClassNoThrow(classPathBuild, null);
            String tags = null;
            // Passes an empty string and the property key to a static method looked up by decoded
            // name; a null result leaves tags null and goes straight to the file check.
            Object o = ReflectHelper.invokeStaticMethodNoThrow(buildClass, fieldBuild, "", ro_build_tags);
            if (o != null) {
                tags = String.valueOf(o);
            }
            boolean containTest = (null != tags && tags.contains(StringDecoder.decode("009he?egLhCgjck)eLcjeg")));
            if (containTest) {
                result = true;
            } else {
                if (hasRootFiles()) {
                    result = true;
                }
            }
        } catch (Throwable e) {
        }
        return result;
    }

    // 2. 检测bootloader锁状态
    private boolean isBootloaderUnlocked() {
        String curLock;
        curLock = SystemPropertyReader.getInstance(context).get("ro.boot.flash.locked");
        // Only the exact value "0" counts as unlocked; a missing property gives false.
        return curLock != null && "0".equals(curLock);
    }

    // 3. 检测verifiedboot状态
    private boolean isVerifiedBootUnsafe() {
        String curSecuringState = SystemPropertyReader.getInstance(context).get("ro.boot.verifiedbootstate");
        // Both sides are compared after lowercasing, and only "orange" or "red" count, so "green"
        // or a missing value gives false.
        return curSecuringState != null &&
                (TextUtils.equals(curSecuringState.toLowerCase(), "orange") || TextUtils.equals(curSecuringState.toLowerCase(), "red"));
    }

    // 4. 检测vbmeta状态
    private boolean isVbmetaUnlocked() {
        String curUnlock;
        curUnlock = SystemPropertyReader.getInstance(context).get("ro.boot.vbmeta.device_state");
        // Only "unlocked", in any letter case, counts; null gives false.
        return curUnlock != null && TextUtils.equals("unlocked", curUnlock.toLowerCase());
    }

    // 5. 检测程序挂载
    private boolean hasSuMounts() {
        Object process = null;
        InputStream in = null;
        BufferedReader br = null;
        StringBuilder out = new StringBuilder();
        try {
            // Reads the mount table of this app's own process through a shell command; the
            // returned process object is handled only by reflection, first to fetch its stream
            // under a decoded method name.
            process = CommonUtils.exec("cat /proc/" + android.os.Process.myPid() + "/mounts");
            in = ReflectHelper.invokeInstanceMethodNoThrow(process, StringDecoder.decode("014)dd3ehXdh7di'cfAhYdi?h'ciEec:ce"));
            if (in != null) {
                String line;
                br = new BufferedReader(new InputStreamReader(in, "utf-8"));
                while ((line = br.readLine()) != null) {
                    out.append(line);
                    out.append('\n');
                }
            }
        } catch (Throwable t) {
            MobLog.getInstance().d(t);
        } finally {
            // The reader and stream are closed before a second decoded method is called on the
            // process, and this runs even when reading threw.
            CommonUtils.closeQuietly(br, in);
            if (null != process) {
                ReflectHelper.invokeInstanceMethodNoThrow(process, StringDecoder.decode("007LcbDe,egDh-cidccj"));
            }
        }
        // Runs on whatever was collected, so a failed read leaves an empty buffer and returns
        // false.
        return out.toString().contains(StringDecoder.decode("006 ce!c6ddchegck"));
    }

    // 检测常见路径下的文件
    private boolean hasRootFiles() {
        boolean root = false;
        try {
            // One decoded path is tested first and ends the search at once if it exists.
            String folderSuperSu = StringDecoder.decode("025kTegcjeg2heIce^kciik<dicf*ieLcicfeg<eYciec ci$ck");
            File su = new File(folderSuperSu);
            if (su.exists()) {
                return true;
            }

            String[] paths = {
                    StringDecoder.decode("012kVcbWchckf0dc,bcfk"),
                    StringDecoder.decode("016k(cb chckfBdcZbcfkQedchYdk"),
                    StringDecoder.decode("017k)cb>chckf%dc!bcfk?dbedch?dk"),
                    StringDecoder.decode("006k0egedch1dk"),
                    StringDecoder.decode("008kFegcf5kZedch4dk"),
                    StringDecoder.decode("012kCegcjeg_he9ceTkDedchBdk"),
                    StringDecoder.decode("017k:egcjeg)he_ce]kAedchXdk ecZe3dbThk"),
                    StringDecoder.decode("021k$egcjegAhe%ceBkOedch)dkWde'c]ch(f?egBcUdeIek"),
                    StringDecoder.decode("016kCegcjeg0he0ce7k4egcb:k]dbedchRdk"),
                    StringDecoder.decode("025k8egcjeg?he^ce:k%cfegci2kOee1eBgj,deeJcbgjcidcdc4hk"),
                    StringDecoder.decode("013k(egcjegFhe<ce0kJdbedch(dk"),
                    StringDecoder.decode("013k=egcjegJhe+ceBkXegedchCdk"),
                    StringDecoder.decode("012k'ccMed>cbdcciHkSedchBdk"),
                    StringDecoder.decode("006kbcbge"),
                    StringDecoder.decode("005kDcbBchc"),
                    StringDecoder.decode("004kDcb>eUcc"),
            };

            // Three passes follow, one per decoded file name; each pass tries every directory
            // before the next name is used, and the first existing file returns true.
            for (int i = 0; i < paths.length; i++) {
                String path = paths[i];
                String fileBin = StringDecoder.decode("002Begcf");
                File file = new File(path, fileBin);
                if (file.exists()) {
                    return true;
                }
            }

            for (int i = 0; i < paths.length; i++) {
                String path = paths[i];
                File file = new File(path, StringDecoder.decode("007Wedcfegcjeddcdb"));
                if (file.exists()) {
                    return true;
                }
            }

            for (int i = 0; i < paths.length; i++) {
                String path = paths[i];
                File file = new File(path, StringDecoder.decode("006Kce!c*ddchegck"));
                if (file.exists()) {
                    return true;
                }
            }
        } catch (Throwable t) {
            // Errors are logged as warnings and the method falls through to false.
            MobLog.getInstance().w(t);
        }
        return root;
    }

    public String getRootStatus() {
        // Digits are appended in a fixed order, so each position keeps its meaning; for example
        // "00101" means only the bootloader and mount checks fired.
        StringBuilder rootStatus = new StringBuilder("");
        try {
            if (isVerifiedBootUnsafe()) {
                rootStatus.append("1");
            } else {
                rootStatus.append("0");
            }

            if (isVbmetaUnlocked()) {
                rootStatus.append("1");
            } else {
                rootStatus.append("0");
            }

            if (isBootloaderUnlocked()) {
                rootStatus.append("1");
            } else {
                rootStatus.append("0");
            }

            if (hasTestKeysOrRootFiles()) {
                rootStatus.append("1");
            } else {
                rootStatus.append("0");
            }

            if (hasSuMounts()) {
                rootStatus.append("1");
            } else {
                rootStatus.append("0");
            }
        } catch (Throwable e) {
        }
        // If a check throws past its own handler, the remaining digits are skipped and the string
        // is shorter than five.
        return rootStatus.toString();
    }
}
