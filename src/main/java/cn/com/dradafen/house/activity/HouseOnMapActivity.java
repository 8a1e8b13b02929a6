package cn.com.dradafen.house.activity;

import cn.com.dradafen.base.TitleActivity;

/**
 * A screen that the given pages only start: a titled screen, titled by its manifest label.
 */
public class HouseOnMapActivity extends TitleActivity {
}
