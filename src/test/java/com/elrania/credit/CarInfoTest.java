/*
 * Follows a used-car order from its car section into the online inspection: the car form is saved
 * and read back, then OnlineFirstActivity takes the VIN from a scanned licence, a brand and series
 * from CarSelectedActivity, a city from CitySelectedActivity and a mileage, and passes them to the
 * photo screen. Pickers are started for result; the test starts each from the intent the screen
 * asked with and returns its result through answer. The second test checks the refusals: lists
 * without a login, an empty form, and VINs the server cannot match to a model.
 */
package com.elrania.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.elrania.credit.activity.InputMenuActivity;
import com.elrania.credit.activity.InputYanchePicActivity;
import com.elrania.credit.activity.Input_CarInfoActivity;
import com.elrania.credit.activity.OnlineFirstActivity;
import com.elrania.credit.activity.camera.CarSelectedActivity;
import com.elrania.credit.activity.camera.CitySelectedActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Car information: the car section of a used-car order, then VIN, licence scan, brand, series and city for the inspection. */
public class CarInfoTest extends AppTestBase {

    /**
     * A VIN the backend matches to a series, used for the car form, the scanned licence and the
     * look-up.
     */
    private static final String VIN = "LFV2A21K8K3123456";

    @Test
    public void usedCarSectionIsSavedAndReadBack_thenVinBrandCityLeadToTheInspection() throws Exception {
        loginAs("agent01");
        InputMenuActivity hub = start(InputMenuActivity.class, new Intent().putExtra("id", "o1008")
                .putExtra("loansType", "2").putExtra("consumeType", ""));
        click(hub, R.id.rl3);
        Input_CarInfoActivity car = follow(hub, Input_CarInfoActivity.class);
        type(car, R.id.color_et, "白色");
        type(car, R.id.cartype_et, "大众 速腾");
        type(car, R.id.vin_et, VIN);
        type(car, R.id.carnumber_et, "黑A12345");
        type(car, R.id.miles_et, "32000");
        click(car, R.id.btn);
        until("the car to be saved", car::isFinishing);
        // The car form's VIN and mileage are stored as frameNumber and travelNumber of the first
        // car.
        JsonObject saved = backend.order("o1008").carList.get(0).getAsJsonObject();
        assertEquals(VIN, saved.get("frameNumber").getAsString());
        assertEquals("32000", saved.get("travelNumber").getAsString());
        // The result carries the order id back to the hub.
        assertEquals("o1008", shadowOf(car).getResultIntent().getStringExtra("id"));

        // Starting again with the same intent reloads the saved car from the server.
        Input_CarInfoActivity again = start(Input_CarInfoActivity.class, car.getIntent());
        until("the saved car", () -> VIN.equals(text(again, R.id.vin_et)));
        assertEquals("黑A12345", text(again, R.id.carnumber_et));
        click(again, R.id.yanche_btn);
        OnlineFirstActivity first = follow(again, OnlineFirstActivity.class);

        // the licence is scanned: its VIN is looked up and gives the series
        click(first, R.id.saomiao);
        IntentForResult scan = shadowOf(first).getNextStartedActivityForResult();
        // The scanner writes its photo to the path named in the request, so the test puts the file
        // there, with the recognised VIN in a .txt beside it.
        File photo = new File(scan.intent.getStringExtra("outputFilePath"));
        Files.write(photo.toPath(), new byte[]{1});
        Files.write(new File(photo.getPath() + ".txt").toPath(), ("车辆识别代号=" + VIN).getBytes(StandardCharsets.UTF_8));
        // The scanner screen is started from the request intent and its result handed back to the
        // inspection screen.
        answer(first, scan, start(CameraActivity.class, scan.intent));
        until("the VIN's series", () -> "速腾".equals(text(first, R.id.pinpai_tv)));
        assertEquals(VIN, text(first, R.id.chejiahao));

        click(first, R.id.pinpai_tv);
        IntentForResult toBrands = shadowOf(first).getNextStartedActivityForResult();
        CarSelectedActivity brands = start(CarSelectedActivity.class, toBrands.intent);
        ListView brandList = brands.findViewById(R.id.city_listview_selected);
        until("the brands", () -> brandList.getAdapter() != null);
        View bar = brands.findViewById(R.id.city_quickIndexBar_selected);
        // A touch at 3.5/27 of the bar's height lands mid-way in the fourth of 27 equal slots, the
        // letter the next wait expects to be D.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, bar.getHeight() * 3.5f / 27, 0));
        until("the letter D", () -> find(brandList, "大众") != null);
        tap(find(brandList, "大众"));
        until("the series", () -> find(brands.getWindow().getDecorView(), "迈腾") != null);
        tap(find(brands.getWindow().getDecorView(), "迈腾"));
        // The series the user picks replaces the one the VIN look-up gave.
        answer(first, toBrands, brands);
        assertEquals("迈腾", text(first, R.id.pinpai_tv));

        click(first, R.id.area_tv);
        IntentForResult toCities = shadowOf(first).getNextStartedActivityForResult();
        CitySelectedActivity cities = start(CitySelectedActivity.class, toCities.intent);
        ListView cityList = cities.findViewById(R.id.city_listview_selected);
        until("the cities", () -> find(cityList, "北京") != null);
        // Child 1 of the city list holds 成都, checked before 北京 is tapped.
        assertEquals("成都", ((TextView) find(cityList.getChildAt(1), "成都")).getText());
        tap(find(cityList, "北京"));
        answer(first, toCities, cities);

        type(first, R.id.licheng, "3.2");
        click(first, R.id.xieyi_cb);
        click(first, R.id.next);
        InputYanchePicActivity photos = follow(first, InputYanchePicActivity.class);
        Intent i = photos.getIntent();
        assertEquals("o1008", i.getStringExtra("orderId"));
        assertEquals(VIN, i.getStringExtra("vin"));
        // Brand and series come from the picker, not the scan, and the city id is the one for the
        // picked 北京.
        assertEquals("大众", i.getStringExtra("brandName"));
        assertEquals("迈腾", i.getStringExtra("seriesName"));
        assertEquals("110100", i.getStringExtra("cityId"));
        assertEquals("3.2", i.getStringExtra("mileAge"));
    }

    @Test
    public void anIncompleteFormAndAVinTheServerDoesNotKnowAreRefused() throws Exception {
        // Without a login the server refuses both lists, and each picker reports it with a toast.
        start(CitySelectedActivity.class);                  // not logged in: the server refuses the lists
        until("the cities refused", () -> "获取城市列表失败".equals(ShadowToast.getTextOfLatestToast()));
        start(CarSelectedActivity.class);
        until("the brands refused", () -> "获取品牌列表失败".equals(ShadowToast.getTextOfLatestToast()));
        loginAs("agent01");
        OnlineFirstActivity first = start(OnlineFirstActivity.class, new Intent().putExtra("id", "o1008"));
        click(first, R.id.next);
        // Next with nothing filled is refused on the spot.
        assertEquals("车架号有误或信息未填写完整", ShadowToast.getTextOfLatestToast());

        type(first, R.id.chejiahao, "LZZ1234567K312345");
        // Typing a full VIN starts a look-up; an unknown one leaves the series empty.
        until("the look-up", () -> "未能识别该车架号对应的车型".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(first, R.id.pinpai_tv));
        type(first, R.id.pinpai_tv, "速腾");
        type(first, R.id.area_tv, "北京");
        type(first, R.id.licheng, "3");
        click(first, R.id.xieyi_cb);
        // The toast is cleared so the wait below sees a new one rather than the earlier identical
        // text.
        ShadowToast.reset();
        click(first, R.id.next);
        // Next repeats the look-up of an unmatched VIN even with a series typed by hand, and
        // starts nothing.
        until("the second look-up", () -> "未能识别该车架号对应的车型".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextScreen(first));

        // Next must check the VIN it is given, not a confirmation left from an earlier one.
        type(first, R.id.pinpai_tv, "");                    // a known VIN confirmed, then changed: next looks the new one up
        type(first, R.id.chejiahao, VIN);
        until("the VIN's series", () -> "速腾".equals(text(first, R.id.pinpai_tv)));
        type(first, R.id.chejiahao, "LZZ1234567K312345");
        click(first, R.id.next);
        assertNull(nextScreen(first));
    }

    /** Hands the picker's result back to the screen that asked for it. */
    private static void answer(Activity to, IntentForResult asked, Activity picker) {
        // Only a finished picker has a final result to hand back.
        assertTrue(picker.isFinishing());
        // The original request intent is passed so the screen can match the result to its request.
        shadowOf(to).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        // Depth-first search for the first view whose text matches exactly, or null.
        return null;
    }

    /** A tap on a list row: the clickable view holding the text. */
    private static void tap(View v) {
        assertNotNull(v);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }
}
