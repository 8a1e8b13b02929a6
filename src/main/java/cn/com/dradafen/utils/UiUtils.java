/*
 * Stateless static helpers for the screens. The popup menu and the city-switch dialog build their
 * views on each call and keep nothing. The dialog's positive button is the path by which a user's
 * consent reaches CityHelper's listeners. copyList deep-copies through Java serialization, so it
 * works only on fully serializable items.
 */
package cn.com.dradafen.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.dradafen.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Small helpers for the screens: sizes, texts, the title menu popup, dialogs and tags.
 */
public class UiUtils {

    /** Checks texts from the server, which may send "null" for a missing value. */
    public static class TextValidator {

        /** True for a text that holds more than blanks and is not "null". */
        public static boolean isValid(String text) {
            // Example: " null " and "   " are rejected and "abc" passes. The emptiness check comes
            // first, so a null text never reaches trim.
            return !TextUtils.isEmpty(text) && text.trim().length() > 0 && !"null".equalsIgnoreCase(text.trim());
        }
    }

    /** Pixels for a size in dp. */
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 5 dp at density 1.5 gives 7.5 +
        // 0.5 = 8.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The text cut to max characters followed by "...", or the text itself when it is not longer. */
    public static String ellipsize(String text, int max) {
        // Example: "abcdef" with max 4 gives "abcd...". A null text comes back as null, and a cut
        // result is max plus three characters long.
        return text == null || text.length() <= max ? text : text.substring(0, max) + "...";
    }

    /**
     * A popup list under the anchor (offset dp below it): a row per title with its icon, the first
     * row (messages) showing the unread count; a tap closes it and hands the position to the listener.
     */
    public static void showPopupMenu(final Context context, List<String> titles, final List<Integer> icons,
                                            final int unreadCount, View anchor, int offset,
                                            final AdapterView.OnItemClickListener listener) {
        final ListView list = new ListView(context);
        list.setBackgroundColor(Color.WHITE);
        // ArrayAdapter fills each row's title view. Icons are looked up by position, so the icons
        // list must hold at least as many entries as titles.
        list.setAdapter(new ArrayAdapter<String>(context, R.layout.item_popup_menu, R.id.tv_popup_title, titles) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The count is visible only on the first row and only when it is positive; 150
                // shows as "99+". Visibility is set on every row so that a recycled row cannot
                // keep a count it showed before.
                View row = super.getView(position, convertView, parent);
                ((ImageView) row.findViewById(R.id.iv_popup_icon)).setImageResource(icons.get(position));
                TextView count = (TextView) row.findViewById(R.id.tv_popup_count);
                count.setVisibility(position == 0 && unreadCount > 0 ? View.VISIBLE : View.GONE);
                count.setText(unreadCount > 99 ? "99+" : String.valueOf(unreadCount));
                return row;
            }
        });
        // The popup is 150 dp wide and focusable, and the background drawable lets touches outside
        // it close it.
        final PopupWindow popup = new PopupWindow(list, dp2px(context, 150), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setOutsideTouchable(true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is already closed when the caller's listener runs.
                popup.dismiss();
                listener.onItemClick(parent, view, position, id);
            }
        });
        popup.showAsDropDown(anchor, 0, dp2px(context, offset));
    }

    /**
     * Asks whether to switch the app to the named city; yes tells CityHelper's listeners.
     */
    public static void showSwitchCityDialog(final Activity activity, String cityName, String cityCode) {
        // A given name wins over the lookup. When neither gives a name, the question says "其他城市"
        // (another city) instead of a city name.
        String name = cityName != null ? cityName : CityHelper.getCityName(activity, cityCode);
        new AlertDialog.Builder(activity)
                .setMessage("该房源位于" + (name != null ? name : "其他城市") + "，是否切换到该城市？")
                .setPositiveButton("切换", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Passing the activity means that, among the registered pages, only this
                        // one is told; 取消 tells nobody.
                        CityHelper.notifySwitched(activity);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /** Adds one tag label with the text to the parent. */
    public static void addTagView(Context context, LayoutInflater inflater, ViewGroup parent, String text) {
        // The view is inflated against the parent without attaching, then added, so the layout's
        // own layout params are kept.
        TextView tag = (TextView) inflater.inflate(R.layout.item_tag, parent, false);
        tag.setText(text);
        parent.addView(tag);
    }

    /**
     * A copy of the list whose items are new objects, made by serializing them.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> ArrayList<T> copyList(List<T> list) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // The list is rewrapped as an ArrayList because the given List type need not be
            // serializable. If any item or anything it references is not serializable, the write
            // throws and the method rethrows it as IllegalStateException. A null list throws
            // before any copying starts.
            out.writeObject(new ArrayList<>(list));
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            return (ArrayList<T>) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
