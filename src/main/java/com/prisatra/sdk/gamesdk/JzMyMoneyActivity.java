/*
 * Activity that shows the user's gold from the intent, six amount tabs and a withdraw button. Each
 * tab has its own click-listener class that holds this activity. onCreate finds all six tabs and
 * then draws them unpicked; resetTabs is package-visible so that those listeners can call it too.
 */
package com.prisatra.sdk.gamesdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

/**
 * "My gold": the user's gold (extra "account_Gold"), six amounts to pick from (tabs) and the
 * withdraw button, which tells that the gold is not enough (NoMoneyDialog).
 */
public class JzMyMoneyActivity extends Activity {

    TextView tab1;
    TextView tab2;
    TextView tab3;
    TextView tab4;
    TextView tab5;
    TextView tab6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jz_my_money);
        ((TextView) findViewById(R.id.my_money_gold)).setText(getIntent().getStringExtra("account_Gold"));
        tab1 = findViewById(R.id.my_money_tab1);
        tab2 = findViewById(R.id.my_money_tab2);
        tab3 = findViewById(R.id.my_money_tab3);
        tab4 = findViewById(R.id.my_money_tab4);
        tab5 = findViewById(R.id.my_money_tab5);
        tab6 = findViewById(R.id.my_money_tab6);
        tab1.setOnClickListener(new MoneyTab1ClickListener(this));
        tab2.setOnClickListener(new MoneyTab2ClickListener(this));
        tab3.setOnClickListener(new MoneyTab3ClickListener(this));
        tab4.setOnClickListener(new MoneyTab4ClickListener(this));
        tab5.setOnClickListener(new MoneyTab5ClickListener(this));
        tab6.setOnClickListener(new MoneyTab6ClickListener(this));
        findViewById(R.id.my_money_back).setOnClickListener(new MyMoneyCloseListener(this));
        findViewById(R.id.my_money_get).setOnClickListener(new MoneyRulesClickListener(this));
        // Must run after all six tabs are found, because it touches every one of them.
        resetTabs();
    }

    /** Every tab unpicked: grey board, grey text. */
    void resetTabs() {
        // Only the background and text colour are reset; each tab's text stays as it is.
        for (TextView tab : new TextView[]{tab1, tab2, tab3, tab4, tab5, tab6}) {
            tab.setBackgroundResource(R.drawable.money_get_board_gray);
            // The colour string is parsed again for every tab on every call.
            tab.setTextColor(Color.parseColor("#666666"));
        }
    }
}
