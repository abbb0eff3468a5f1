package com.pl.getaway.aidl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.pl.getaway.component.GetAwayService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Calls from another process go through the proxy and the parcels and get the service's answers. */
@RunWith(RobolectricTestRunner.class)
public class GetAwayAidlTest {

    @Test
    public void theProxyCarriesArgumentsAndAnswersOfEachKind() throws Exception {
        GetAwayAidl local = Robolectric.buildService(GetAwayService.class).create().get().binder;
        GetAwayAidl remote = new GetAwayAidl.Stub.Proxy(local.asBinder());
        assertEquals(local.isInPomo(), remote.isInPomo());
        assertEquals(local.pomoIndex(), remote.pomoIndex());
        assertEquals(local.getCurrentSleepSituationId(), remote.getCurrentSleepSituationId());
        assertEquals(local.getPomodoroTaskStartBlockReason(42L), remote.getPomodoroTaskStartBlockReason(42L));
        assertArrayEquals(local.getForbiddenConnectAppInfos(), remote.getForbiddenConnectAppInfos());
    }
}
