/*
 * Runs the parties' document screen for draft o1008 from start to finish. saveParties seeds a
 * divorced borrower, a guarantor and a mortgagor. The screen is opened from the hub row and each
 * tab's page is edited, then one save is pressed. The page helper finds each tab's fragment view
 * so its fields can be filled and later read. Results are checked twice: in the backend's order
 * model, and on a reopened screen after the hub marks the row done. The order matters because
 * reopen only shows what the finished save wrote.
 */
package com.elrania.credit;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.elrania.credit.activity.PersoninfoActivity;
import com.elrania.credit.fragment.PersonFirstFragment;
import com.elrania.credit.fragment.PersonSecondFragment;
import com.elrania.credit.fragment.PersonthirdFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The parties' documents, opened from the hub's 个人信息 row for the draft o1008 whose parties (a divorced
 * borrower, a guarantor, a mortgagor) were saved as Input_InfoActivity saves them: one tab a party.
 */
public class PersonDocsTest extends EditorTestBase {

    /**
     * Returns the view of the first fragment of the given class in the activity's fragment
     * manager, or null while no such fragment has been added yet. Callers poll on this null inside
     * until() instead of assuming the pager has built its pages.
     */
    private static View page(PersoninfoActivity p, Class<? extends Fragment> cls) {
        for (Fragment f : p.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return f.getView();
        }
        return null;
    }

    @Test
    public void documentsOfEachPartySavedAndReadBack() throws Exception {
        // Registers FakeMedia under the "media" authority so that the album pick made below
        // resolves through a content provider.
        Robolectric.setupContentProvider(FakeMedia.class, "media");
        java.io.File idcard = galleryPhoto("idcard.jpg");
        // Keeps the photo's bytes from before the upload, so the test can prove later that upload
        // and compression worked on a copy.
        byte[] original = java.nio.file.Files.readAllBytes(idcard.toPath());
        saveParties("name:'周杰',marriage:'离异',isGuarantor:'0',guarantor:{name:'王强',idNo:'230102198505054563',"
                + "marriageStatus:'未婚'},isMortgagor:'1',mortgagor:{name:'赵敏',idNo:'230102197007077899',marriageStatus:'未婚'}");

        PersoninfoActivity p = openFromHub(R.id.rl4, PersoninfoActivity.class);
        // Waits for the third page and for the borrower's marriage row to be shown. The row is not
        // gone only because the seeded marriage is 离异, and the divorce video tile used below sits
        // in that part of the page.
        until("the three pages", () -> page(p, PersonthirdFragment.class) != null
                && !gone(page(p, PersonFirstFragment.class).findViewById(R.id.marri_ll)));
        TabLayout tab = p.findViewById(R.id.tab);
        // One tab per party, in the order borrower, guarantor, mortgagor.
        assertEquals("借款人 保证人 抵押人", tab.getTabAt(0).getText() + " " + tab.getTabAt(1).getText() + " " + tab.getTabAt(2).getText());
        View first = page(p, PersonFirstFragment.class);

        clickAddTile(first, R.id.idcardpic_ll);             // the borrower's ID card from the album
        clickInPopup(R.id.album_btn);
        answer(p);
        // The tile count reaches 2 once the upload is done, while the backend stores one image.
        // The same two numbers are checked again after the screen is reopened.
        until("the ID card uploaded", () -> tiles(first, R.id.idcardpic_ll) == 2);
        org.junit.Assert.assertArrayEquals("the gallery's own photo is left as it was", original,
                java.nio.file.Files.readAllBytes(idcard.toPath()));
        clickAddTile(first, R.id.divorcevideo_ll);          // the divorce video: recorded, compressed, uploaded
        clickInPopup(R.id.capture_btn);
        recordVideo(p);
        until("the video uploaded", () -> tiles(first, R.id.divorcevideo_ll) == 2);
        ((TextView) page(p, PersonSecondFragment.class).findViewById(R.id.housememo_et)).setText("保证人自有住房");
        ((TextView) page(p, PersonthirdFragment.class).findViewById(R.id.workmemo_et)).setText("抵押人在职");

        // Only the first page's button is pressed, yet the asserts below expect every party's
        // fields saved. This includes the memo typed on the guarantor page and the one typed on
        // the mortgagor page.
        first.findViewById(R.id.btn).performClick();       // one save: every page saves its party
        until("all pages saved", p::isFinishing);
        assertEquals("保存成功!", lastToast());
        // Borrower documents are stored on the "personal" party. The guarantor's memo is stored as
        // houseCertificateMemo and the mortgagor's as remarks.
        JsonObject per = backend.order("o1008").party("personal");
        assertEquals(1, per.getAsJsonArray("idCardImgsArrs").size());
        assertEquals(1, per.getAsJsonArray("divorceVideoArrs").size());
        assertEquals("保证人自有住房", backend.order("o1008").party("guarantor").get("houseCertificateMemo").getAsString());
        assertEquals("抵押人在职", backend.order("o1008").party("mortgagor").get("remarks").getAsString());

        backToHub(p);
        untilMarkDone(R.id.iv4);
        // Reopening proves the documents are read back from the server rather than kept in the
        // closed screen.
        PersoninfoActivity again = reopen(R.id.rl4, PersoninfoActivity.class);
        until("the documents read back", () -> page(again, PersonthirdFragment.class) != null
                && tiles(page(again, PersonFirstFragment.class), R.id.idcardpic_ll) == 2
                && tiles(page(again, PersonFirstFragment.class), R.id.divorcevideo_ll) == 2
                && "抵押人在职".equals(((TextView) page(again, PersonthirdFragment.class).findViewById(R.id.workmemo_et)).getText().toString()));
        assertEquals("保证人自有住房", ((TextView) page(again, PersonSecondFragment.class).findViewById(R.id.housememo_et)).getText().toString());
    }

    /** A screen left unsaved is gone for good: a later screen's save reaches only its own pages. */
    @Test
    public void closedScreenTakesNoPartInLaterSave() throws Exception {
        saveParties("name:'周杰',marriage:'未婚',isGuarantor:'0',guarantor:{name:'王强',idNo:'230102198505054563',"
                + "marriageStatus:'未婚'},isMortgagor:'1',mortgagor:{name:'赵敏',idNo:'230102197007077899',marriageStatus:'未婚'}");
        menu = start(com.elrania.credit.activity.InputMenuActivity.class, new android.content.Intent().putExtra("id", "o1008"));
        click(menu, R.id.rl4);
        // Built by hand through an ActivityController so that the screen can later be taken
        // through pause, stop and destroy without ever saving.
        ActivityController<PersoninfoActivity> old = Robolectric.buildActivity(PersoninfoActivity.class, nextScreen(menu)).setup();
        until("the pages", () -> page(old.get(), PersonthirdFragment.class) != null);
        old.pause().stop().destroy();

        PersoninfoActivity p = reopen(R.id.rl4, PersoninfoActivity.class);
        until("the pages again", () -> page(p, PersonthirdFragment.class) != null);
        ((TextView) page(p, PersonthirdFragment.class).findViewById(R.id.workmemo_et)).setText("抵押人在职");
        // The save is pressed on the third page this time. It must finish the new screen and write
        // the remark, even though the destroyed screen's pages were never saved.
        page(p, PersonthirdFragment.class).findViewById(R.id.btn).performClick();
        until("all pages saved", p::isFinishing);
        assertEquals("抵押人在职", backend.order("o1008").party("mortgagor").get("remarks").getAsString());
    }

    /** An order the server no longer gives: its message is shown and the loading dialog closed. */
    @Test
    public void refusedLoadClosesDialog() throws Exception {
        loginAs("agent01");
        // o404 is an order id the backend refuses. The screen must show the server's message as a
        // toast and must not leave its loading dialog on screen.
        PersoninfoActivity p = start(PersoninfoActivity.class, new android.content.Intent().putExtra("id", "o404"));
        until("the refusal shown", () -> lastToast() != null);
        assertEquals(false, org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }
}
