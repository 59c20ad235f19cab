package com.bingo.game.xqjzds.wxapi;

// WeChat sends pay answers to this name.
public class WXPayEntryActivity extends WXEntryActivity {
}
