/*
 * Runs one string-argument request through zzd on the bound service as an ApiMethodImpl: doExecute
 * passes the string along with this call wrapped in a zzad, and createFailedResult builds the zzai
 * result, with a null second argument, used on failure.
 */
package com.google.android.gms.internal.auth;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;

final class zzae extends BaseImplementation.ApiMethodImpl {
    final String zza;
    
    public zzae(final zzal accountApi, final Api api, final GoogleApiClient googleApiClient, final String value) {
        super(api, googleApiClient);
        this.zza = value;
    }
    
    @Override
    public final Result createFailedResult(final Status status) {
        return new zzai(status, null);
    }
    
    /**
     * No result is set here, unlike a call that reports success inline; instead this object is
     * handed to the service inside a zzad.
     */
    @Override
    public final void doExecute(final Api.AnyClient anyClient) throws RemoteException {
        ((com.google.android.gms.auth.account.zze)((zzam)anyClient).getService()).zzd(new zzad(this), this.zza);
    }
    
    /**
     * The cast means a non-Result argument throws ClassCastException.
     */
    public final void setResult(final Object setResult) {
        super.setResult((Result)setResult);
    }
}
