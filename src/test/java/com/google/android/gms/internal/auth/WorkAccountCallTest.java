/*
 * Makes a work-account call through a GoogleApiClient built from the Robolectric application and
 * checks how it ends. The call is awaited with a ten-second limit on a separate single-thread
 * executor. The test passes only if the result is a zzaj whose status is not a success.
 */
package com.google.android.gms.internal.auth;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.auth.account.WorkAccount;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WorkAccountCallTest {

    @Test
    public void withoutPlayServicesACallEndsInItsFailedResult() throws Exception {
        // The call returns a PendingResult at once; nothing blocks until await is called on the
        // executor thread.
        PendingResult<Result> call = WorkAccount.WorkAccountApi.setWorkAuthenticatorEnabledWithResult(
                WorkAccount.getClient(RuntimeEnvironment.getApplication()).asGoogleApiClient(), true);
        // The Play services client fails on its own thread; the main thread may not wait for it.
        Result result = Executors.newSingleThreadExecutor().submit(() -> call.await(10, TimeUnit.SECONDS)).get();

        assertTrue(result instanceof zzaj);
        assertFalse(result.getStatus().isSuccess());
    }
}
