package com.valneno.android.app.tweedehands.bol;

/**
 * One entry of a WishList; no caller reads its values.
 */
public class WishListItem {
}
