package com.zaltatro.common.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zaltatro.common.app.KGCommonApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TransferHelperTest {

    @Test
    public void absentModuleAnswersNotAvailableAndTheUserIsTold() {
        // the transfer module's screens are in this build; a name no module has is absent
        TransferHelper registry = TransferHelper.getInstance(KGCommonApplication.getAppContext());
        registry.loadModule("moduletransfer");
        assertTrue(registry.isLoaded("moduletransfer"));
        try {
            registry.loadModule("modulenone");
            fail("an absent module must not load");
        } catch (TransferHelper.ModuleUnavailableException e) {
            registry.reset();
        }
        assertFalse(registry.isLoaded("modulenone"));
        assertEquals("该功能暂不可用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedLoadLeavesTheModuleLoadedBeforeItLoaded() {
        TransferHelper registry = TransferHelper.getInstance(KGCommonApplication.getAppContext());
        registry.loadModule("moduletransfer");
        try {
            registry.loadModule("modulenone");
            fail("an absent module must not load");
        } catch (TransferHelper.ModuleUnavailableException e) {
            registry.reset();
        }
        assertTrue(registry.isLoaded("moduletransfer"));
    }
}
