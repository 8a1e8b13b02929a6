package cn.com.dradafen.base;

import android.support.v4.app.FragmentActivity;

/**
 * Base of every screen: a support FragmentActivity, so that fragment menus find their manager.
 */
public class BasicActivity extends FragmentActivity {
}
