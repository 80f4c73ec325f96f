/*
 * Binder entry through which clients add or remove update callbacks on the owner's callbacks list,
 * the same list BroadcastHandler walks.
 */
package com.evrivo.pons.school_english;

import com.paragon.Iservice.IRemoteService;
import com.paragon.Iservice.IRemoteServiceCallback;

final class CallbackRegistrar extends IRemoteService.Stub {
    final RemoteEvriVoService owner;

    CallbackRegistrar(RemoteEvriVoService service) {
        this.owner = service;
    }

    @Override
    public final void registerCallback(IRemoteServiceCallback callback) {
        // A null callback is ignored rather than added.
        if (callback != null) {
            this.owner.callbacks.register(callback);
        }
    }

    @Override
    public final void unregisterCallback(IRemoteServiceCallback callback) {
        if (callback != null) {
            this.owner.callbacks.unregister(callback);
        }
    }
}
