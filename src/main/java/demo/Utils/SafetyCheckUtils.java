/*
 * Two device checks: one lists the enabled accessibility services with generic feedback, and the
 * other probes for root by running su and judging its exit code.
 */
package demo.Utils;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

public class SafetyCheckUtils {
    private static final String TAG = "SafetyCheckUtils";

    public static List<AccessibilityServiceInfo> checkAccessibility(Context context) {
        // Returns what AccessibilityManager reports for FEEDBACK_GENERIC; the context must be able
        // to supply that system service.
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_GENERIC);
    }

    // 通过 su 执行写文件命令，退出码为 0 视为已 root
    public static boolean checkRoot() {
        boolean retval = false;
        Process suProcess = null;
        try {
            // If su cannot be started, exec throws IOException, which is swallowed, so the method
            // returns false.
            suProcess = Runtime.getRuntime().exec("su");
            DataOutputStream os = new DataOutputStream(suProcess.getOutputStream());
            os.writeBytes("echo \"Do I have root?\" >/data/LandeRootCheck.txt\n");
            os.writeBytes("exit\n");
            os.flush();
            try {
                // waitFor blocks until su exits. Only exit code 0 counts as root, so a denied su
                // or a failed write yields false.
                suProcess.waitFor();
                if (suProcess.exitValue() == 0) {
                    retval = true;
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag so callers still see it; the result stays false.
                Thread.currentThread().interrupt();
            }
        } catch (IOException e) {
        } finally {
            // Also closes the process's streams.
            if (suProcess != null) suProcess.destroy();
        }
        return retval;
    }
}
