package com.quavadex.launcher.stubs;

import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.drawable.Icon;
import android.hardware.hdmi.HdmiDeviceInfo;
import android.media.tv.ITvInputManager;
import android.media.tv.ITvInputManagerCallback;
import android.media.tv.TvInputInfo;
import android.media.tv.TvInputManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

import org.robolectric.shadows.ShadowServiceManager;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the system's TV input service ("tv_input", which Robolectric does not have): reports the inputs of
 * stubs/data/tv_inputs.txt that are plugged in, and tells registered TvInputManagers when the host plugs an
 * input in or out (steps input:add:LABEL and input:remove:LABEL). Its methods are called through Robolectric's
 * binder proxy by name.
 */
public final class TvInputs implements IInterface {

    private static TvInputs current;

    private final Map<String, TvInputInfo> all = new LinkedHashMap<>();
    private final List<String> present = new ArrayList<>();
    private final List<ITvInputManagerCallback> callbacks = new ArrayList<>();

    /** Publishes the stand-in as the "tv_input" system service; call before the app asks for the service. */
    public static TvInputs install() throws Exception {
        TvInputs inputs = new TvInputs();
        current = inputs;
        // The service's interface, answered by the methods of this class with the same name and parameters.
        ITvInputManager service = (ITvInputManager) Proxy.newProxyInstance(ITvInputManager.class.getClassLoader(),
                new Class<?>[]{ITvInputManager.class}, (proxy, method, args) -> {
                    try {
                        return TvInputs.class.getMethod(method.getName(), method.getParameterTypes()).invoke(inputs, args);
                    } catch (NoSuchMethodException e) {
                        Class<?> r = method.getReturnType();
                        return r == boolean.class ? false : r == int.class ? 0 : r == long.class ? 0L : null;
                    }
                });
        ShadowServiceManager.addBinderService("tv_input", ITvInputManager.class, service);
        return inputs;
    }

    public static TvInputs current() {
        return current;
    }

    private TvInputs() throws Exception {
        for (String line : Files.readAllLines(new File(new File(StubServer.dir(), "data"), "tv_inputs.txt").toPath(), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|");
            int type = "hdmi".equals(f[1]) ? TvInputInfo.TYPE_HDMI : "component".equals(f[1]) ? TvInputInfo.TYPE_COMPONENT : TvInputInfo.TYPE_TUNER;
            all.put(f[3], info(f[0], type, Integer.parseInt(f[2]), f[3]));
            if ("yes".equals(f[4])) {
                present.add(f[3]);
            }
        }
    }

    /** A TvInputInfo as the system service builds it from an input service (the public builder needs its XML meta-data). */
    private static TvInputInfo info(String id, int type, int port, String label) throws Exception {
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = id.substring(0, id.indexOf('/'));
        service.serviceInfo.name = service.serviceInfo.packageName + id.substring(id.indexOf('/') + 1, id.lastIndexOf('/'));
        HdmiDeviceInfo hdmi = type == TvInputInfo.TYPE_HDMI ? HdmiDeviceInfo.hardwarePort(port << 12, port) : null;
        Constructor<TvInputInfo> c = TvInputInfo.class.getDeclaredConstructor(ResolveInfo.class, String.class, int.class, boolean.class,
                CharSequence.class, int.class, Icon.class, Icon.class, Icon.class, String.class, boolean.class, boolean.class, int.class,
                HdmiDeviceInfo.class, boolean.class, int.class, String.class, Bundle.class);
        c.setAccessible(true);
        return c.newInstance(service, id, type, type != TvInputInfo.TYPE_TUNER, label, 0, null, null, null, null, false, false, 0,
                hdmi, false, 0, null, null);
    }

    /** Plugs an input of tv_inputs.txt in (true) or out (false) and tells the registered managers. */
    public synchronized void set(String label, boolean plugged) throws Exception {
        TvInputInfo info = all.get(label);
        if (info == null || present.contains(label) == plugged) {
            System.out.println("no input to " + (plugged ? "add" : "remove") + ": " + label);
            return;
        }
        if (plugged) {
            present.add(label);
        } else {
            present.remove(label);
        }
        for (ITvInputManagerCallback callback : new ArrayList<>(callbacks)) {
            if (plugged) {
                callback.onInputAdded(info.getId());
            } else {
                callback.onInputRemoved(info.getId());
            }
        }
    }

    public synchronized List<TvInputInfo> getTvInputList(int userId) {
        List<TvInputInfo> list = new ArrayList<>();
        for (String label : present) {
            list.add(all.get(label));
        }
        return list;
    }

    public synchronized TvInputInfo getTvInputInfo(String inputId, int userId) {
        for (TvInputInfo info : getTvInputList(userId)) {
            if (info.getId().equals(inputId)) {
                return info;
            }
        }
        return null;
    }

    public synchronized int getTvInputState(String inputId, int userId) {
        return getTvInputInfo(inputId, userId) != null ? TvInputManager.INPUT_STATE_CONNECTED : TvInputManager.INPUT_STATE_DISCONNECTED;
    }

    public synchronized void registerCallback(ITvInputManagerCallback callback, int userId) {
        callbacks.add(callback);
    }

    public synchronized void unregisterCallback(ITvInputManagerCallback callback, int userId) {
        callbacks.remove(callback);
    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}
