package com.talrorel.mobilepos.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.talrorel.mobilepos.Object.AppPreference;
import com.talrorel.mobilepos.Object.OrderDetail;
import com.talrorel.mobilepos.TestHost;
import com.talrorel.mobilepos.Utility.MyPreferences;
import com.talrorel.mobilepos.Utility.OrderDetailDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The stock alert as the order pad and quick order open it: 5 of an item asked for, 3 in stock.
 */
@RunWith(RobolectricTestRunner.class)
public class StockAlertActivityTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    private TestHost alert(OrderDetail asked) {
        Intent intent = new Intent(ctx, StockAlertActivity.class).putExtra("position", 4).putExtra("addQty", 5.0)
                .putExtra("orderDetailJson", new Gson().toJson(asked));
        return TestHost.start(intent);
    }

    private static OrderDetail item() {
        OrderDetail d = new OrderDetail();
        d.setCompany("1");
        d.setCustomer("1001");
        d.setItemNumber("A100");
        d.setUom("EA");
        d.setAvailability(3.0);
        d.setQuantity(5.0);
        return d;
    }

    private OrderDetail saved(Activity alert) {
        assertEquals(Activity.RESULT_OK, shadowOf(alert).getResultCode());
        Intent result = shadowOf(alert).getResultIntent();
        assertEquals(4, result.getIntExtra("position", -1));
        OrderDetailDb db = new OrderDetailDb(ctx).open();
        OrderDetail line = db.getOrderDetailWithDocId(result.getStringExtra("docId"));
        db.close();
        return line;
    }

    @Test
    public void addsWhatIsStillAvailableOrAllWithTheRestBackOrdered() {
        AppPreference pre = new AppPreference();
        pre.setDisplayBackorder(true);
        new MyPreferences(ctx).setAppPreference(pre);

        TestHost host = alert(item());
        assertTrue(host.screen().contains("Asked for 5.00, in cart 0.00, still available 3.00."));
        Activity screen = host.current();
        host.click("addAvailable");
        OrderDetail line = saved(screen);
        assertEquals(3, line.getQuantity(), 1e-9);
        assertEquals(3, line.getShipQuantity(), 1e-9);

        // the item's line now holds all 3: only the whole quantity can still be added, 3 shipped, 5 back ordered
        host = alert(item());
        assertEquals(View.GONE, host.view("addAvailable").getVisibility());
        screen = host.current();
        host.click("addAll");
        line = saved(screen);
        assertEquals(8, line.getQuantity(), 1e-9);
        assertEquals(3, line.getShipQuantity(), 1e-9);
        assertEquals(5, line.getBoQuantity(), 1e-9);

        host = alert(item());
        screen = host.current();
        host.click("cancel");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}
