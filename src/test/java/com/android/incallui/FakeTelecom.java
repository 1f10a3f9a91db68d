/*
 * Stands in for telecom in front of the app's in-call service. The constructor resets the app's
 * singletons, posts a sticky battery broadcast, builds InCallServiceImpl, binds it and gives it a
 * recording adapter. add, update and audio push calls and audio states over the service binder,
 * then idle the main looper so the app has reacted before a test asserts. Every request the app
 * makes comes back through a dynamic proxy as a "method arg arg" string in requests, and take
 * drains that list. Static helpers build calls, find views and tap with a one-second gap.
 */
package com.android.incallui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.Looper;
import android.os.RemoteException;
import android.telecom.CallAudioState;
import android.telecom.InCallService;
import android.telecom.ParcelableCall;
import android.telecom.VideoProfile;
import android.view.View;

import com.almero.phone.PCUPhoneService;
import com.android.internal.telecom.IInCallAdapter;
import com.android.internal.telecom.IInCallService;
import com.android.internal.telecom.IVideoProvider;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays telecom's side for the app's in-call service: binds it, hands it calls and audio states
 * over its binder, and records what the app asks of telecom ("holdCall tc1", "mute true" ...).
 */
class FakeTelecom {
    /**
     * Appended to by every recorder proxy and drained by take, in the order the app made its
     * requests.
     */
    final List<String> requests = new ArrayList<String>();
    final Application app = RuntimeEnvironment.getApplication();
    private final IInCallService mService;

    FakeTelecom() throws RemoteException {
        // Clearing each sInstance field makes every FakeTelecom start from fresh singletons, so a
        // test can build two in a row, as the emergency cases do.
        for (Class<?> c : new Class<?>[] {CallList.class, InCallPresenter.class, TelecomAdapter.class,
                AudioModeProvider.class, PCUPhoneService.class}) {
            ReflectionHelpers.setStaticField(c, "sInstance", null);
        }
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100);
        // The broadcast is sticky, so any receiver registered later still gets the 50 of 100
        // battery level at once.
        app.sendStickyBroadcast(battery);
        InCallServiceImpl service = Robolectric.buildService(InCallServiceImpl.class).create().get();
        // Robolectric's shadow made a Phone of its own; telecom makes it from the adapter below.
        ReflectionHelpers.setField(service, "mPhone", null);
        // Binds the way telecom does and talks to the service only through its binder interface.
        // The adapter is set before any call is added.
        mService = IInCallService.Stub.asInterface(service.onBind(new Intent(InCallService.SERVICE_INTERFACE)));
        mService.setInCallAdapter(recorder(IInCallAdapter.class));
        idle();
    }

    /** A binder interface whose every call is written to requests. */
    <T> T recorder(Class<T> type) {
        // The proxy answers asBinder with a new Binder, so it can be passed where a binder is
        // expected. Every other call is written down as its name followed by its non-null
        // arguments, with a VideoProfile reduced to its video state. For example, holdCall("tc1")
        // is recorded as "holdCall tc1".
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> {
                    if (method.getName().equals("asBinder")) {
                        return new Binder();
                    }
                    StringBuilder sb = new StringBuilder(method.getName());
                    for (Object arg : args == null ? new Object[0] : args) {
                        if (arg != null) sb.append(' ').append(arg instanceof VideoProfile
                                ? ((VideoProfile) arg).getVideoState() : arg);
                    }
                    requests.add(sb.toString());
                    return null;
                }));
    }

    static ParcelableCall.ParcelableCallBuilder call(String id, int state, String number, int capabilities) {
        // The handle is a tel: URI of the number. The child and conferenceable lists start empty
        // rather than null, and tests can override them on the builder.
        return new ParcelableCall.ParcelableCallBuilder().setId(id).setState(state)
                .setHandle(Uri.fromParts("tel", number, null)).setHandlePresentation(1)
                .setCapabilities(capabilities).setChildCallIds(Collections.<String>emptyList())
                .setConferenceableCallIds(Collections.<String>emptyList());
    }

    /** Gives the call a video provider whose requests are recorded. */
    ParcelableCall.ParcelableCallBuilder withVideo(ParcelableCall.ParcelableCallBuilder call) {
        return call.setIsVideoCallProviderChanged(true).setVideoCallProvider(recorder(IVideoProvider.class));
    }

    void add(ParcelableCall.ParcelableCallBuilder... calls) throws RemoteException {
        for (ParcelableCall.ParcelableCallBuilder call : calls) {
            // All calls are sent first and the looper is idled once afterwards, so the app sees
            // the whole set before any assertion.
            mService.addCall(call.createParcelableCall());
        }
        idle();
    }

    void update(ParcelableCall.ParcelableCallBuilder call) throws RemoteException {
        mService.updateCall(call.createParcelableCall());
        idle();
    }

    void audio(boolean muted, int route, int supportedRoutes) throws RemoteException {
        mService.onCallAudioStateChanged(new CallAudioState(muted, route, supportedRoutes));
        idle();
    }

    /** The in-call screen the service asked for. */
    InCallActivity screen() {
        // Consumes the activity intent the service started, so it must be called after a call has
        // been added, and only once for that intent.
        Intent started = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(InCallActivity.class, started).setup().get();
    }

    static View view(InCallActivity screen, int id) {
        return screen.findViewById(id);
    }

    /** A user's tap, a second after the last one (the buttons drop quicker taps). */
    static void click(View view) {
        // Moves the clock a full second before each tap, so that the buttons, which drop quicker
        // taps, accept it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    List<String> take() {
        // Returns a copy and clears the list, so each check sees only the requests made since the
        // last take.
        List<String> taken = new ArrayList<String>(requests);
        requests.clear();
        return taken;
    }

    static List<String> list(String... items) {
        return Arrays.asList(items);
    }
}
