/*
 * Tests the red-bag list adapter and the exchange dialog directly, with no login. bag builds a
 * RedBagBean from JSON with a given gainState and rewardType. The first test renders every status
 * through RedBagListAdapter, reusing one row, and checks the label, background, reward container,
 * click listener and pool text. It then checks status updates by position. The second test gives
 * RedBagExchangeDialog a Proxy presenter that records the arguments of exchangeRedBag, then checks
 * the amount validation and the requests sent from both tabs.
 */
package com.obnofen.sdk.ui.redbag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static support.FloatSteps.click;
import static support.FloatSteps.text;
import static support.FloatSteps.toastShown;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.google.gson.Gson;
import com.obnofen.sdk.models.redbag.RedBagBean;
import com.obnofen.sdk.models.redbag.RedBagExchangeConfig;
import com.obnofen.sdk.models.redbag.RedBagExchangeItem;
import com.obnofen.sdk.ui.redbag.pageprofile.RedBagExchangeDialog;
import com.obnofen.sdk.ui.redbag.pageredbag.adapter.RedBagListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import support.SdkHost;

/** The rules the red-bag pages rest on: a red bag's status → its row, and the exchange amount checks. */
@RunWith(RobolectricTestRunner.class)
public class RedBagRulesTest {

    /**
     * Made fresh before each test and stopped after it.
     */
    private SdkHost host;

    @Before
    public void start() throws Exception {
        host = SdkHost.startAndInit();
    }

    @After
    public void stop() {
        host.stop();
    }

    /**
     * rewardId is "R" plus the status. The award is 8.8 and the balance is 3, which the rows show
     * as the received amount and the pool amount.
     */
    private RedBagBean bag(int status, int rewardType) {
        return new Gson().fromJson("{\"rewardId\":\"R" + status + "\",\"rewardType\":" + rewardType + ",\"ruleText\":\"条件\","
                + "\"award\":\"8.8\",\"balance\":\"3\",\"gainState\":" + status + "}", RedBagBean.class);
    }

    /**
     * Two getDrawable calls return different objects for the same resource, but they share a
     * ConstantState, so that is what gets compared.
     */
    private Drawable.ConstantState drawable(String name) {
        return host.game.getDrawable(host.game.getResources().getIdentifier(name, "drawable", host.game.getPackageName()))
                .getConstantState();
    }

    @Test
    public void redBagStatusGivesTheRowsLabelStyleAndClick() throws Exception {
        // The statuses run 0 to 4 in order, so each index equals its status. Reward types 3 and 5
        // are mixed, so both kinds of row are covered.
        List<RedBagBean> bags = new ArrayList<>(Arrays.asList(bag(0, 3), bag(1, 3), bag(2, 5), bag(3, 3), bag(4, 5)));
        RedBagListAdapter adapter = new RedBagListAdapter(host.game);
        List<Integer> clicked = new ArrayList<>();
        adapter.setItemClickListener((type, view, position, item) -> clicked.add(position));
        adapter.setData(bags);
        ViewGroup parent = new FrameLayout(host.game);
        String[] labels = {"未达成", "已领取", "领取", "已过期", "已领完"};
        String[] styles = {"hg6kw_bg_rc_solid_redbag_theme_light_15", "hg6kw_bg_rc_solid_gray_c_15",
                "hg6kw_bg_rc_solid_redbag_theme_main_15", "hg6kw_bg_rc_solid_gray_c_15", "hg6kw_bg_rc_solid_gray_c_15"};
        View row = null;
        for (int i = 0; i < bags.size(); i++) {
            // Because each call gets the previous row back, a visibility or listener left from an
            // earlier status would make a later assertion fail.
            row = adapter.getView(i, row, parent);       // one row reused for every status
            View status = row.findViewById(host.id("redBagStatusTextView"));
            assertEquals(labels[i], text(row, "redBagStatusTextView"));
            // The assertion message is the expected resource name.
            assertEquals(styles[i], drawable(styles[i]), status.getBackground().getConstantState());
            // Only status 1 (received) shows the received-amount container.
            assertEquals(i == 1 ? View.VISIBLE : View.GONE, row.findViewById(host.id("redbagRewardedResultContainer")).getVisibility());
            // Only status 2 gets a click listener on its label, so only that row can be claimed.
            assertEquals(i == 2, status.hasOnClickListeners());
            // Only flash red bags (reward type 5) show what is left of their pool.
            assertEquals(bags.get(i).getRewardType() == 5 ? View.VISIBLE : View.GONE,
                    row.findViewById(host.id("remainRedbagAmountTextView")).getVisibility());
            if (i == 2) {
                // Index 2 has reward type 5, so it shows its balance of 3.
                assertEquals("剩余3元", text(row, "remainRedbagAmountTextView"));
                status.performClick();
            }
        }
        // The one click made, at index 2, reached the listener with its position.
        assertEquals(Arrays.asList(2), clicked);
        // A fresh row for index 1 shows the award of 8.8 behind the currency sign.
        assertEquals("￥8.8", text(adapter.getView(1, null, parent), "redbagRewardedResultTextView"));

        // Marks position 2 as received, so its status goes from 2 to 1, as the first check below
        // confirms.
        adapter.setRedBagStatusReceived(2);
        // The list has five items, at positions 0 to 4, so position 5 is ignored and the item at 3
        // keeps status 3.
        adapter.setRedBagStatusReceived(5);                   // outside the list: nothing changes
        assertEquals(Integer.valueOf(1), bags.get(2).getStatus());
        assertEquals(Integer.valueOf(3), bags.get(3).getStatus());
    }

    /**
     * Parses the config from JSON, then replaces its items with one per given amount, in that
     * order.
     */
    private RedBagExchangeConfig config(String json, String... amounts) {
        RedBagExchangeConfig config = new Gson().fromJson(json, RedBagExchangeConfig.class);
        List<RedBagExchangeItem> items = new ArrayList<>();
        for (String amount : amounts) {
            RedBagExchangeItem item = new RedBagExchangeItem();
            item.setAmount(amount);
            items.add(item);
        }
        config.setRedBagExchangeItems(items);
        return config;
    }

    @Test
    public void exchangeAmountRules() throws Exception {
        List<String> requests = new ArrayList<>();
        // Only exchangeRedBag is recorded, as its second and third arguments joined by a slash.
        // Every other presenter call does nothing and returns null.
        RedBagContract.Presenter presenter = (RedBagContract.Presenter) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{RedBagContract.Presenter.class}, (proxy, method, args) -> {
                    if (method.getName().equals("exchangeRedBag")) requests.add(args[1] + "/" + args[2]);
                    return null;
                });
        // The level config has a balance of 5.00 and onceWd 1, so the amount 1 (index 1) carries
        // the first-exchange mark. The flash config has a balance of 2.00 and no onceWd.
        RedBagExchangeConfig level = config("{\"onceWd\":\"1\",\"wdRule\":\"首次[1]元\",\"bonus\":\"5.00\"}", "0", "1", "5", "10");
        RedBagExchangeConfig flash = config("{\"onceWd\":\"\",\"wdRule\":\"满[2]元\",\"bonus\":\"2.00\"}", "2", "5");

        RedBagExchangeDialog dialog = new RedBagExchangeDialog(host.game);
        dialog.setPresenter(presenter);
        dialog.setLevelRedBagExchangeConfig(level);
        dialog.setFlashRedBagExchangeConfig(flash);
        dialog.show();
        // The condition never holds, so this just lets the host run for its full limit while the
        // dialog lays out its grid.
        example.ExampleHost.runUntil(() -> false, 1);
        View root = dialog.getWindow().getDecorView();
        // The amount grid of the first tab, whose children follow the level config's amounts 0, 1,
        // 5, 10.
        GridView amounts = (GridView) ((ViewGroup) root.findViewById(host.id("redBagViewPager"))).getChildAt(0);
        assertEquals("￥5.00", text(root, "remainBalanceTextView"));
        assertTrue(level.getRedBagExchangeItems().get(0).isSelected());     // the first amount is chosen at first
        assertEquals(View.VISIBLE, amounts.getChildAt(1).findViewById(host.id("firstExchangeTextView")).getVisibility());
        assertEquals(View.INVISIBLE, amounts.getChildAt(2).findViewById(host.id("firstExchangeTextView")).getVisibility());

        // The preselected first amount is 0, which is refused with the choose-an-amount toast and
        // sends nothing.
        click(root, "tv_confirm");                                          // ￥0
        assertTrue(toastShown("请选择兑换金额"));
        amounts.getChildAt(3).performClick();                               // ￥10 > 5.00
        click(root, "tv_confirm");
        assertTrue(toastShown("未达到提现要求"));
        // 5 equals the 5.00 balance, so it is accepted and recorded as "5/3".
        amounts.getChildAt(2).performClick();                               // ￥5 = 5.00
        click(root, "tv_confirm");
        click(root, "flashRedBagTextView");
        assertEquals("￥2.00", text(root, "remainBalanceTextView"));
        // The flash tab's first amount, 2, equals its 2.00 balance, so it is recorded as "2/4".
        // The third argument is 3 from the level tab and 4 from the flash tab.
        click(root, "tv_confirm");                                          // the flash tab's first amount
        // Exactly two requests were sent; the two refused taps sent none.
        assertEquals(Arrays.asList("5/3", "2/4"), requests);
        dialog.dismiss();
    }
}
