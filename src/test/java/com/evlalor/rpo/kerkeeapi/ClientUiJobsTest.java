/*
 * Exercises the clientUI bridge object. Each test opens a page, calls a dialog, picker or banner
 * method, acts on the resulting Android view and reads the reply evaluated back into the page.
 * Dialogs are found through ShadowDialog. Pickers are found through the application's latest popup
 * window, which is only shown after the main looper runs. Replies are pulled out of the last
 * evaluated JavaScript by callbackId, so each check must follow the click that produced it and
 * come before any other call that evaluates script.
 */
package com.evlalor.rpo.kerkeeapi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvarex.kerkee.webview.KCWebView;
import com.evlalor.framework.base.NativeH5Activity;
import com.evlalor.rpo.Await;
import com.evlalor.rpo.Pages;
import com.evlalor.rpo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** clientUI dialogs and pickers answer the page with what the user chose. */
@RunWith(RobolectricTestRunner.class)
public class ClientUiJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private KCWebView page;

    @Before
    public void openPage() {
        Pages.deployWebApp();
        page = Pages.open("doumirpo://JobAddress", NativeH5Activity.class).get().getWebView();
    }

    private void call(String method, String args) {
        // Every call here goes to the clientUI object and does not wait; the test then drives the
        // view and reads the reply itself.
        Pages.call(page, "clientUI", method, args);
    }

    /** The value the page was handed for callbackId id by the last JS it got. */
    private String reply(String id) {
        // Reads only the last evaluated script, so it must be called before the page receives any
        // other JavaScript.
        return Pages.reply(shadowOf(page).getLastEvaluatedJavascript(), id);
    }

    private void tap(int id) {
        // Clicks a view in the most recently shown dialog, so it acts on the dialog opened by the
        // latest call.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private View picker() {
        // Advances the main looper by 100 ms so the popup is showing before its content view is
        // fetched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    @Test
    public void dialogsAnswerWithTheButtonPressed() {
        call("showDialog", "{\"callbackId\":\"d\",\"title\":\"T\",\"message\":\"M\",\"okBtn\":\"OK\",\"cancelBtn\":\"No\"}");
        // left_btn answers status 0, while right_btn and one_btn answer 1, as the following checks
        // show.
        tap(R.id.left_btn);
        assertEquals("{\"status\":\"0\"}", reply("d"));
        // An empty title hides the title panel, just as a missing title does in the next test.
        call("alertDialog", "{\"callbackId\":\"a\",\"title\":\"\",\"message\":\"M\",\"okBtn\":\"OK\"}");
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.title_panel).getVisibility());
        tap(R.id.one_btn);
        assertEquals("{\"status\":\"1\"}", reply("a"));
        // Confirming showPhoneDialog both replies 1 and dials the number given as its title, seen
        // as a tel: intent.
        call("showPhoneDialog", "{\"callbackId\":\"p\",\"title\":\"10086\",\"message\":\"M\",\"okBtn\":\"Call\",\"cancelBtn\":\"No\"}");
        tap(R.id.right_btn);
        assertEquals("{\"status\":\"1\"}", reply("p"));
        assertEquals("tel:10086", shadowOf(app).getNextStartedActivity().getDataString());
        // copyDialog shows a popup, not a dialog. Its copy button puts the subtitle on the
        // clipboard and replies 1.
        call("copyDialog", "{\"callbackId\":\"c\",\"title\":\"T\",\"subtitle\":\"QQ 123\",\"detail\":\"D\"}");
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.mCopyButton).performClick();
        assertEquals("{\"status\":\"1\"}", reply("c"));
        assertEquals("QQ 123", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
    }

    @Test
    public void dialogsWithoutATitleShowAndAnswer() {
        // Without a title, showDialog still shows, and right_btn answers 1.
        call("showDialog", "{\"callbackId\":\"d\",\"message\":\"M\",\"okBtn\":\"OK\",\"cancelBtn\":\"No\"}");
        tap(R.id.right_btn);
        assertEquals("{\"status\":\"1\"}", reply("d"));
        call("alertDialog", "{\"callbackId\":\"a\",\"message\":\"M\",\"okBtn\":\"OK\"}");
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.title_panel).getVisibility());
        tap(R.id.one_btn);
        assertEquals("{\"status\":\"1\"}", reply("a"));
    }

    @Test
    public void pickersAnswerTheSelectionOrACancel() {
        // select [1] marks the second of a, b, c. Done replies that index as the string "1" under
        // data1, with status "1".
        call("showPicker", "{\"callbackId\":\"s\",\"title\":\"T\",\"select\":\"[1]\",\"data\":{\"data1\":[\"a\",\"b\",\"c\"]}}");
        picker().findViewById(R.id.mDone).performClick();
        assertEquals("{\"data1\":\"1\",\"status\":\"1\"}", reply("s"));
        // Cancel replies status "0" and no selection.
        call("showPicker", "{\"callbackId\":\"s2\",\"select\":\"[0]\",\"data\":{\"data1\":[\"a\"]}}");
        picker().findViewById(R.id.mCancel).performClick();
        assertEquals("{\"status\":\"0\"}", reply("s2"));
        // showMultiPicker answers status as a number and echoes the selected index per column.
        // With [[1],[0]], the second item of the first column and the first item of the second are
        // selected.
        call("showMultiPicker", "{\"callbackId\":\"m\",\"select\":\"[[1],[0]]\",\"data\":[[\"a\",\"b\"],[\"c\",\"d\"]]}");
        picker().findViewById(R.id.mDone).performClick();
        assertEquals("{\"status\":1,\"data\":[[1],[0]]}", reply("m"));
        // selected [1,0] opens on branch y and its first child z, and the reply repeats those
        // indices as a JSON array.
        call("showBindPicker", "{\"callbackId\":\"b\",\"selected\":\"[1,0]\",\"data\":[{\"text\":\"x\",\"data\":[]},{\"text\":\"y\",\"data\":[{\"text\":\"z\"}]}]}");
        picker().findViewById(R.id.mDone).performClick();
        assertEquals("{\"status\":\"1\",\"selected\":[1,0]}", reply("b"));
        // The time picker opens at beginTime and replies with its hour without a leading zero, so
        // 09:05 comes back as 9:05.
        call("showTimePicker", "{\"callbackId\":\"t\",\"beginTime\":\"09:05\",\"endTime\":\"11:15\"}");
        picker().findViewById(R.id.mDone).performClick();
        assertEquals("{\"status\":\"1\",\"selectedTime\":\"9:05\"}", reply("t"));
    }

    @Test
    public void bindPickerShowsThePagesTitleAndOpensOnTheSelectedRowOfALaterBranch() {
        call("showBindPicker", "{\"callbackId\":\"b\",\"title\":\"City\",\"selected\":\"[1,1]\",\"data\":[{\"text\":\"x\",\"data\":[{\"text\":\"u\"}]},{\"text\":\"y\",\"data\":[{\"text\":\"v\"},{\"text\":\"w\"}]}]}");
        View picker = picker();
        // The picker's header shows the title the page passed.
        assertEquals("City", ((TextView) picker.findViewById(R.id.mSelectedValue)).getText().toString());
        // Runs the main looper a further second before Done. The reply [1,1] shows that the second
        // row of the second branch was kept, not reset to the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        picker.findViewById(R.id.mDone).performClick();
        assertEquals("{\"status\":\"1\",\"selected\":[1,1]}", reply("b"));
    }

    @Test
    public void aNewSingleImageBannerReplacesTheOldOne() {
        String banner = "{\"x\":\"0\",\"y\":\"0\",\"height\":\"90\",\"data\":[{\"image_url\":\"//img.example/a.png\",\"target_url\":\"doumirpo://JobAddress?job_id=3\"}]}";
        // The child count is compared after a first call and after an identical second call, so a
        // stacked second banner would show as an extra child.
        call("setBannerView", banner);
        int children = page.getChildCount();
        call("setBannerView", banner);
        assertEquals(children, page.getChildCount());
    }

    @Test
    public void captchaBannerAndCityPickerWork() {
        // The code typed into authCode comes back with status "1" when right_btn is pressed.
        call("showCaptchaDialog", "{\"callbackId\":\"c\",\"title\":\"Code\",\"times\":1}");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.authCode)).setText("ab12");
        tap(R.id.right_btn);
        assertEquals("{\"code\":\"ab12\",\"status\":\"1\"}", reply("c"));

        call("setBannerView", "{\"x\":\"0\",\"y\":\"0\",\"height\":\"90\",\"data\":[{\"image_url\":\"//img.example/a.png\",\"target_url\":\"doumirpo://JobAddress?job_id=3\"}]}");
        // The banner is the web view's last child, and with one data entry it is a plain
        // ImageView.
        ImageView banner = (ImageView) page.getChildAt(page.getChildCount() - 1);
        // Tapping it opens the target route with job_id taken from its query and from set to
        // banner.
        banner.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("3", opened.getStringExtra("job_id"));
        assertEquals("banner", opened.getStringExtra("from"));

        call("showCityPicker", "{\"callbackId\":\"y\"}");
        View cityPicker = picker();
        // The city picker fills its selector container later, so the looper is stepped 60 ms at a
        // time until rows appear.
        Await.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
            return ((android.view.ViewGroup) cityPicker.findViewById(R.id.mSelectorContainer)).getChildCount() > 0;
        });
        cityPicker.findViewById(R.id.mDone).performClick();
        // Only the start of the reply is fixed: a numeric status, the city id and name, then the
        // first selected district. The rest of selected is left open by the trailing wildcard.
        assertTrue(reply("y"), reply("y").matches("\\{\"status\":1,\"cityId\":12,\"cityName\":\"北京\",\"selected\":\\[\\{\"name\":\"东城区\",\"id\":1201}.*"));
    }

    @Test
    public void bannerLinkWithAStrayPercentSignOpensWhenTapped() {
        // The target_url has no scheme and ends with a bare % sign. The two entries make the
        // banner a looping pager rather than an ImageView.
        String entry = "{\"image_url\":\"//img.example/a.png\",\"target_url\":\"m.example/sale?off=50%\"}";
        call("setBannerView", "{\"x\":\"0\",\"y\":\"0\",\"height\":\"90\",\"data\":[" + entry + "," + entry + "]}");
        // Idling lets the pager build its pages before the first one is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup rollPager = page.getChildAt(page.getChildCount() - 1).findViewById(R.id.loop_view_pager);
        ViewPager pager = (ViewPager) rollPager.getChildAt(0);
        pager.getChildAt(0).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("http://m.example/sale?off=50%&from=banner", opened.getStringExtra("extraLoadUrl"));
    }
}
