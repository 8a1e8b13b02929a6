/*
 * Drives the unbind screen for each account in SOURCES. start logs in a user with TOKEN and opens
 * UnbindActivity with a bean describing the account. unbind taps the link inside the content text
 * and confirms the dialog. The tests then wait for the server's answer, which reaches the screen
 * asynchronously. Server state carries over within a test, so the order of unbinds matters.
 */
package cn.com.dradafen.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static cn.com.dradafen.Screens.await;
import static cn.com.dradafen.Screens.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import cn.com.dradafen.MyApplication;
import cn.com.dradafen.R;
import cn.com.dradafen.Screens;
import cn.com.dradafen.personalcenter.bean.UserDetailInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnbindActivityTest {

    /** The user of stubs/server/data.json and the openids bound to it, by third_source. */
    private static final String TOKEN = "u1001-5f3c9a";
    /**
     * Each row holds third_source, openid, the name shown for that account, and the other login
     * the success message names. For example, row "2" shows 新浪微博 and points to 微信.
     */
    private static final String[][] SOURCES = {{"2", "weibo-2811376", "新浪微博", "微信"}, {"3", "wx-o6Hq1Z", "微信", "微博"}};

    private UnbindActivity start(String source, String openid) {
        // MyApplication.user is static, so each start replaces the logged-in user before the
        // screen reads it.
        MyApplication.user = new UserDetailInfoBean();
        MyApplication.user.token = TOKEN;
        UserDetailInfoBean bean = new UserDetailInfoBean();
        bean.third_source = source;
        bean.openid = openid;
        bean.username = "青岛小王";
        return Screens.start(UnbindActivity.class, new Intent().putExtra("bean", bean));
    }

    /** Taps 解除绑定, then the confirm dialog's button: the unbind request goes out. */
    private static AlertDialog unbind(Activity activity) {
        TextView content = (TextView) activity.findViewById(R.id.tv_content);
        ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[0].onClick(content);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("解除绑定后，将不再同步各账号信息，但不会删除当前账号的信息。", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The confirm dialog is handed back so a caller can tell it apart from the dialog that
        // answers the request.
        return confirm;
    }

    @Test
    public void showsTheBoundAccountWithTheLinkAtTheEnd() {
        for (String[] source : SOURCES) {
            UnbindActivity activity = start(source[0], source[1]);
            assertEquals(source[2], ((TextView) activity.findViewById(R.id.title_textview)).getText().toString());
            assertEquals("青岛小王", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
            Spanned text = (Spanned) ((TextView) activity.findViewById(R.id.tv_content)).getText();
            assertTrue(text.toString().startsWith("您已绑定" + source[2] + "账号"));
            ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
            assertEquals(1, links.length);
            // The span must start four characters before the end, so it covers just the closing
            // 解除绑定. With a text length of 20, it would start at 16.
            assertEquals(text.length() - 4, text.getSpanStart(links[0]));
            assertEquals("解除绑定", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        }
    }

    @Test
    public void unbindsOnTheServerThenClosesWithOk() throws Exception {
        for (String[] source : SOURCES) {
            UnbindActivity activity = start(source[0], source[1]);
            AlertDialog confirm = unbind(activity);
            // The success dialog counts as shown once the latest dialog is no longer the confirm
            // one.
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
            AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("解绑成功，下次登录请使用手机号或" + source[3] + "账号登录", shadowOf(done).getMessage().toString());
            // Only the success dialog's button sets RESULT_OK and finishes the screen, so it is
            // still open here.
            assertFalse(activity.isFinishing());
            done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertTrue(activity.isFinishing());
        }
        // A second try is refused: the server's message is toasted and the screen stays.
        UnbindActivity activity = start(SOURCES[0][0], SOURCES[0][1]);
        unbind(activity);
        // await polls until a toast exists, since the refusal also arrives asynchronously.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("该账号未绑定，无需解除绑定", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
