/*
 * Checks that a saved login comes back from the app's private files, and that an unreadable cache
 * file yields null and is deleted. Robolectric supplies the Application and the external storage
 * state.
 */
package com.fentenix.account.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Environment;

import com.fentenix.model.TempTokenInfo;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountCacheHelperTest {

    @Test
    public void savedAccountLoadsBackAndACorruptFileIsRemoved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With shared storage reported as mounted, the assertFalse below shows that the helper
        // does not write there even when it could.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TempTokenInfo token = new TempTokenInfo();
        token.loginName = "alice";
        token.voucher = "v1";
        token.uid = 42;
        AccountCacheHelper.getInstance().saveLogin(app, token);
        // the voucher stays in the app's private files, even with shared storage mounted
        assertFalse(new File(Environment.getExternalStorageDirectory(), ".fentenix/.openid_v2").exists());
        // clear sits between saveLogin and loadAccountList, so the name and voucher checked below
        // come through the load path after a reset.
        AccountCacheHelper.getInstance().clear();
        AccountInfo loaded = AccountCacheHelper.getInstance().loadAccountList(app);
        assertEquals("alice", loaded.getUsername());
        assertEquals("v1", loaded.getVoucher());

        AccountCacheHelper.getInstance().clear();
        // Writes under the helper's own file name with mode 0 (MODE_PRIVATE), which overwrites the
        // account saved above.
        FileOutputStream out = app.openFileOutput(".openid_v2", 0);
        out.write("bm90IGpzb24=".getBytes()); // "not json"
        out.close();
        assertNull(AccountCacheHelper.getInstance().loadAccountList(app));
        // A file that fails to parse is deleted, not just skipped, so later loads do not read it
        // again.
        assertFalse(new File(app.getFilesDir(), ".openid_v2").exists());
    }
}
