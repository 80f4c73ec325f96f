package com.paragon.Iservice;

oneway interface IRemoteServiceCallback {
    void onUpdate(String s, boolean b);
}
