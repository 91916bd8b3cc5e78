package com.dortavia.xianxia;

import static org.robolectric.Shadows.shadowOf;

import garmevik.jedigames.platform.GarmeVikStartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The SDK's sample screen, for trying it (mvn -q -Pstart test -Dtest=SampleScreen): it opens under
 * Robolectric with the SDK server stand-in up, and this presses its buttons as a person would,
 * printing what the screen answers.
 */
@RunWith(RobolectricTestRunner.class)
public class SampleScreen {

    @Test
    public void play() {
        GarmeVikStartActivity sample = AppDriver.openSample();

        AppDriver.click(sample, "doGuestLogin");
        AppDriver.waitFor("guest login", () -> AppDriver.logs("GarmeVik").stream().anyMatch(msg -> msg.startsWith("cp_get_data:")));
        System.out.println("Guest login: " + last("cp_get_data:"));

        AppDriver.type(sample, "et_orderId", "gem_60");
        AppDriver.type(sample, "et_amount", "6.99");
        AppDriver.click(sample, "btnPay");
        // Android shows ONE store's purchase screen; its stand-in answers unpaid.
        AppDriver.waitFor("ONE store", () -> shadowOf(sample).peekNextStartedActivityForResult() != null);
        AppDriver.runScreen(sample);
        AppDriver.waitFor("pay toast", () -> ShadowToast.getTextOfLatestToast() != null);
        System.out.println("Pay: " + ShadowToast.getTextOfLatestToast());

        AppDriver.type(sample, "et_roleName", "Hero");
        AppDriver.click(sample, "btnSubmit");
        System.out.println("Submit: " + last("role data:"));
    }

    private static String last(String start) {
        return AppDriver.logs("GarmeVik").stream().filter(msg -> msg.startsWith(start)).reduce((a, b) -> b).orElse("");
    }
}
