/*
 * Abstract ApiMethodImpl base for calls on AuthProxy.API: doExecute casts the connected client to
 * zzbe, takes its Context and its service cast to zzbh, and hands both to the abstract zza that
 * each subclass supplies. A failed call produces a zzbu carrying the status.
 */
package com.google.android.gms.internal.auth;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.auth.api.AuthProxy;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.common.internal.BaseGmsClient;

abstract class zzbi extends BaseImplementation.ApiMethodImpl {
    public zzbi(final GoogleApiClient googleApiClient) {
        super(AuthProxy.API, googleApiClient);
    }
    
    @Override
    public final Result createFailedResult(final Status status) {
        return new zzbu(status);
    }
    
    @Override
    public final void doExecute(final Api.AnyClient anyClient) throws RemoteException {
        // Both getContext and getService are read from this one client, so the Context and service
        // passed on belong to the same connection.
        final BaseGmsClient gmsClient = (zzbe)anyClient;
        this.zza(gmsClient.getContext(), (zzbh)gmsClient.getService());
    }
    
    /**
     * The cast to Result means passing any other type throws ClassCastException.
     */
    public final void setResult(final Object setResult) {
        super.setResult((Result)setResult);
    }
    
    public abstract void zza(final Context p0, final zzbh p1);
}
