package com.rs.dhb.tools.okhttp

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

// Results arrive on the main thread, and are dropped once the owner is destroyed.
fun <T> Observable<T>.bindLifecycle(owner: LifecycleOwner): Observable<T> = observeOn(AndroidSchedulers.mainThread()).materialize()
    .filter { owner.lifecycle.currentState != Lifecycle.State.DESTROYED }.dematerialize { it }
