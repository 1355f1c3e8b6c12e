/*
 * Abstract ApiMethodImpl base for calls on AuthProxy.API: doExecute casts the connected client to
 * zzbe, takes its Context and its service cast to zzbh, and passes both to the abstract zza a
 * subclass supplies. A failed call produces a zzbv carrying the status.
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

abstract class zzbj extends BaseImplementation.ApiMethodImpl {
    public zzbj(final GoogleApiClient googleApiClient) {
        super(AuthProxy.API, googleApiClient);
    }
    
    @Override
    public final Result createFailedResult(final Status status) {
        return new zzbv(status);
    }
    
    @Override
    public final void doExecute(final Api.AnyClient anyClient) throws RemoteException {
        final BaseGmsClient gmsClient = (zzbe)anyClient;
        // The service is cast to zzbh before zza sees it, so a different service type throws
        // ClassCastException here.
        this.zza(gmsClient.getContext(), (zzbh)gmsClient.getService());
    }
    
    public final void setResult(final Object setResult) {
        super.setResult((Result)setResult);
    }
    
    /**
     * Called only from doExecute, once per execution, with the client's Context and service.
     */
    public abstract void zza(final Context p0, final zzbh p1);
}
