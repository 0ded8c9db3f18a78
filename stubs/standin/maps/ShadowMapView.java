/*
 * Unlike the map, nothing here draws or animates, and calls not handled below keep nothing and
 * answer null, false or zero.
 */
package standin.maps;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.dynamic.OnDelegateCreatedListener;
import com.google.android.gms.internal.maps.zzag;
import com.google.android.gms.internal.maps.zzi;
import com.google.android.gms.internal.maps.zzo;
import com.google.android.gms.internal.maps.zzx;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IProjectionDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

/**
 * Stands in, under Robolectric, for the renderer behind Google Maps' MapView (play-services-maps
 * 18.0.2, compiled against): without Play services getMapAsync never answers. This shadows the
 * view's lifecycle helper (zzah), which loads the renderer from Play services: it loads none, and
 * getMapAsync answers at once with a GoogleMap over {@link StandInMap}, which keeps the markers, tile layers, map type,
 * camera position and listeners the code gives it and draws nothing; the camera moves as
 * CameraUpdateFactory's updates say and reports idle after each move, as the map does. Registered
 * in src/test/resources/robolectric.properties.
 */
@Implements(className = "com.google.android.gms.maps.zzah", isInAndroidSdk = false)
public class ShadowMapView {
    /** The map last handed to the code. */
    public static StandInMap lastMap;

    /** MapView.getMapAsync. */
    @Implementation
    protected void zza(OnMapReadyCallback callback) {
        // Each call makes a fresh map, so a second getMapAsync on one view gets an empty one,
        // where MapView hands back the same GoogleMap.
        StandInMap map = new StandInMap();
        lastMap = map;
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map.googleMap));
    }

    /** Would load the renderer from Play services. */
    @Implementation
    protected void createDelegate(OnDelegateCreatedListener<?> listener) {
    }

    @SuppressWarnings("unchecked")
    static <T> T proxy(Class<T> type, InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler);
    }

    /** What a method of a stand-in answers when it keeps nothing for it. */
    static Object none(Method method) {
        Class<?> t = method.getReturnType();
        if (t == boolean.class) return false;
        if (t == int.class) return 0;
        if (t == float.class) return 0f;
        if (t == double.class) return 0d;
        if (t == long.class) return 0L;
        return null;
    }

    /** One map: what the code put on it. */
    public static final class StandInMap implements InvocationHandler {
        public final List<StandInMarker> markers = new ArrayList<>();
        public final List<TileOverlayOptions> tiles = new ArrayList<>();
        public final List<GroundOverlayOptions> grounds = new ArrayList<>();
        public final Map<String, Object> listeners = new HashMap<>();
        public CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
        public int mapType = GoogleMap.MAP_TYPE_NORMAL;
        public boolean myLocationEnabled;
        public final GoogleMap googleMap = new GoogleMap(proxy(IGoogleMapDelegate.class, this));

        static {
            CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate.class, (p, m, a) -> m.getName().equals("asBinder") ? null : ObjectWrapper.wrap(update(m.getName(), a))));
            BitmapDescriptorFactory.zza(proxy(zzi.class, (p, m, a) -> m.getName().equals("asBinder") ? null : ObjectWrapper.wrap(a == null ? m.getName() : a[0])));
        }

        /** A camera update as CameraUpdateFactory's method {@code name} makes it. */
        private static UnaryOperator<CameraPosition> update(String name, Object[] a) {
            switch (name) {
                case "newCameraPosition": return c -> (CameraPosition) a[0];
                // Bearing and tilt drop to 0 in the updates below, where the map keeps them.
                case "newLatLng": return c -> new CameraPosition((LatLng) a[0], c.zoom, 0, 0);
                case "newLatLngZoom": return c -> new CameraPosition((LatLng) a[0], (Float) a[1], 0, 0);
                // Padding and any given width and height are ignored: zoom is log2(360 / the
                // larger span), held to 2..21, so a 45-degree box gives 3 whatever the view's
                // size.
                case "newLatLngBounds": case "newLatLngBoundsWithSize": {
                    LatLngBounds b = (LatLngBounds) a[0];
                    double span = Math.max(b.northeast.longitude - b.southwest.longitude, b.northeast.latitude - b.southwest.latitude);
                    float zoom = (float) Math.max(2, Math.min(21, Math.log(360 / Math.max(span, 1e-6)) / Math.log(2)));
                    return c -> new CameraPosition(b.getCenter(), zoom, 0, 0);
                }
                // Zoom is not held to 2..21 here, so zoomIn at 21 gives 22, where the map stays
                // within its zoom levels.
                case "zoomIn": return c -> new CameraPosition(c.target, c.zoom + 1, 0, 0);
                case "zoomOut": return c -> new CameraPosition(c.target, c.zoom - 1, 0, 0);
                case "zoomTo": return c -> new CameraPosition(c.target, (Float) a[0], 0, 0);
                case "zoomBy": case "zoomByWithFocus": return c -> new CameraPosition(c.target, c.zoom + (Float) a[0], 0, 0);
                default: return c -> c;
            }
        }

        /** Calls the listener the code set with {@code setter}, as the map calls it. */
        public Object fire(String setter, Object... args) throws Exception {
            Object listener = listeners.get(setter);
            if (listener == null) return null;
            for (Method m : IGoogleMapDelegate.class.getMethods()) {
                if (!m.getName().equals(setter)) continue;
                for (Method call : m.getParameterTypes()[0].getMethods()) {
                    if (call.getParameterCount() == args.length && !call.getName().equals("asBinder")) return call.invoke(listener, args);
                }
            }
            return null;
        }

        /** A user's tap on the marker. */
        public void tap(StandInMarker marker) throws Exception {
            fire("setOnMarkerClickListener", marker.delegate);
        }

        /** Calls the listener later on the main thread, as the map does. */
        private void post(String setter) {
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    fire(setter);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
        }

        private double span() {
            return 360 / Math.pow(2, camera.zoom);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] a) throws Throwable {
            String name = method.getName();
            if (name.startsWith("setOn") || name.equals("setInfoWindowAdapter")) {
                listeners.put(name, a[0]);
                // A map here has loaded as soon as it is asked.
                if (name.equals("setOnMapLoadedCallback")) post("setOnMapLoadedCallback");
                return null;
            }
            switch (name) {
                case "getCameraPosition": return camera;
                // An animation's callback is never called and only the idle listener fires, where
                // the map also reports the move start, the move and onFinish.
                case "moveCamera": case "animateCamera": case "animateCameraWithCallback": case "animateCameraWithDurationAndCallback":
                    camera = ((UnaryOperator<CameraPosition>) ObjectWrapper.unwrap((IObjectWrapper) a[0])).apply(camera);
                    post("setOnCameraIdleListener");
                    return null;
                case "addMarker": {
                    StandInMarker marker = new StandInMarker(this, (MarkerOptions) a[0]);
                    markers.add(marker);
                    return marker.delegate;
                }
                case "addTileOverlay": {
                    // The layer's options keep its visibility; zzag's members by TileOverlay's methods.
                    TileOverlayOptions o = (TileOverlayOptions) a[0];
                    tiles.add(o);
                    return proxy(zzag.class, (p, m, args) -> {
                        switch (m.getName()) {
                            case "zzf": return System.identityHashCode(p);
                            case "zzi": tiles.remove(o); return null;
                            case "zzl": o.visible((Boolean) args[0]); return null;
                            case "zzn": return args[0] == p;
                            case "zzp": return o.isVisible();
                            default: return none(m);
                        }
                    });
                }
                case "addGroundOverlay":
                    grounds.add((GroundOverlayOptions) a[0]);
                    return proxy(zzo.class, (p, m, args) -> none(m));
                case "clear": markers.clear(); tiles.clear(); grounds.clear(); return null;
                case "setMapType": mapType = (Integer) a[0]; return null;
                case "getMapType": return mapType;
                // There is no permission check here; the map throws SecurityException without a
                // location permission.
                case "setMyLocationEnabled": myLocationEnabled = (Boolean) a[0]; return null;
                case "isMyLocationEnabled": return myLocationEnabled;
                // This is fixed for every map type and place; the map's maximum depends on both.
                case "getMaxZoomLevel": return 21f;
                case "getMinZoomLevel": return 2f;
                // Settings are dropped: every setter does nothing and every getter answers false
                // or zero.
                case "getUiSettings": return proxy(IUiSettingsDelegate.class, (p, m, args) -> none(m));
                case "getProjection": return proxy(IProjectionDelegate.class, (p, m, args) -> projection(m.getName(), args));
                default: return none(method);
            }
        }

        /** A 1000 by 1000 pixel screen around the camera's target. */
        private Object projection(String name, Object[] a) {
            // Latitude scales linearly, not by the map's Mercator projection, and the view's size
            // is ignored; at zoom 2 the span is 90 degrees, so a point 45 degrees east of the
            // target gets x 1000.
            LatLng t = camera.target;
            double s = span();
            switch (name) {
                case "getVisibleRegion": {
                    LatLng sw = new LatLng(t.latitude - s / 2, t.longitude - s / 2), ne = new LatLng(t.latitude + s / 2, t.longitude + s / 2);
                    return new VisibleRegion(new LatLng(sw.latitude, sw.longitude), new LatLng(sw.latitude, ne.longitude),
                            new LatLng(ne.latitude, sw.longitude), ne, new LatLngBounds(sw, ne));
                }
                case "toScreenLocation": {
                    LatLng p = (LatLng) a[0];
                    return ObjectWrapper.wrap(new Point((int) (500 + (p.longitude - t.longitude) / s * 1000), (int) (500 - (p.latitude - t.latitude) / s * 1000)));
                }
                case "fromScreenLocation": {
                    Point p = (Point) ObjectWrapper.unwrap((IObjectWrapper) a[0]);
                    return new LatLng(t.latitude - (p.y - 500) / 1000.0 * s, t.longitude + (p.x - 500) / 1000.0 * s);
                }
                default: return null;
            }
        }
    }

    /** A marker on a StandInMap: what its options and later calls made it. */
    public static final class StandInMarker implements InvocationHandler {
        private static int count;
        public final String id = "m" + (count++);
        public LatLng position;
        public String title, snippet;
        /** The icon's source: a Bitmap, a resource id, an asset name... */
        public Object icon;
        public Object tag;
        public boolean visible;
        public float alpha, rotation;
        final zzx delegate = proxy(zzx.class, this);
        private final StandInMap map;

        StandInMarker(StandInMap map, MarkerOptions o) {
            this.map = map;
            position = o.getPosition();
            title = o.getTitle();
            snippet = o.getSnippet();
            icon = o.getIcon() == null ? null : ObjectWrapper.unwrap(o.getIcon().zza());
            visible = o.isVisible();
            alpha = o.getAlpha();
            rotation = o.getRotation();
        }

        // The members of zzx, the marker's delegate, by the Marker methods that call them.
        @Override
        public Object invoke(Object proxy, Method method, Object[] a) {
            switch (method.getName()) {
                case "zzd": return alpha;
                case "zze": return rotation;
                case "zzg": return id.hashCode();
                case "zzh": return ObjectWrapper.wrap(tag);
                case "zzi": return position;
                case "zzj": return id;
                case "zzk": return snippet;
                case "zzl": return title;
                case "zzn": map.markers.remove(this); return null;
                case "zzo": alpha = (Float) a[0]; return null;
                case "zzs": icon = ObjectWrapper.unwrap((IObjectWrapper) a[0]); return null;
                case "zzu": position = (LatLng) a[0]; return null;
                case "zzv": rotation = (Float) a[0]; return null;
                case "zzw": snippet = (String) a[0]; return null;
                case "zzx": tag = ObjectWrapper.unwrap((IObjectWrapper) a[0]); return null;
                case "zzy": title = (String) a[0]; return null;
                case "zzz": visible = (Boolean) a[0]; return null;
                case "zzC": return a[0] == delegate;
                case "zzG": return visible;
                // Any other Marker call keeps nothing and answers null, false or zero.
                default: return none(method);
            }
        }
    }
}
