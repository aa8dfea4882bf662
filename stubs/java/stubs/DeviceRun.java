/*
 * The start command's runner on the device stand-in: launches the app against the wallet server
 * stand-in and runs the steps of -Dsteps, separated by ';': "tap x y" (screen pixels from the top
 * left), "back", "wait ms", "shot name" (target/screenshots/name.png). After each step it prints the
 * current stage and anything the app put on top.
 */
package stubs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import melrefen.sekhontech.com.ge.pw.GameApplication;

@RunWith(RobolectricTestRunner.class)
public class DeviceRun {

    @Test
    public void run() throws Exception {
        WalletServer wallet = new WalletServer().start();
        wallet.addGame(ReflectionHelpers.getStaticField(GameApplication.class, "YQB_APP_ID"),
                ReflectionHelpers.getStaticField(GameApplication.class, "YQB_APP_SECRET"));
        try {
            Device device = Device.start();
            System.out.println("start -> " + device.describe());
            for (String step : System.getProperty("steps", "").split(";")) {
                String[] w = step.trim().split("\\s+");
                switch (w[0]) {
                    case "tap":
                        device.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
                        break;
                    case "back":
                        device.back();
                        break;
                    case "positive":
                    case "negative":
                        device.press(w[0] + "Button");
                        break;
                    case "wait":
                        device.waitMs(Long.parseLong(w[1]));
                        break;
                    case "shot":
                        System.out.println("shot " + device.shot(w[1]));
                        break;
                    case "":
                        continue;
                    default:
                        throw new IllegalArgumentException("unknown step: " + step);
                }
                System.out.println(step.trim() + " -> " + device.describe());
            }
        } finally {
            wallet.stop();
        }
    }
}
