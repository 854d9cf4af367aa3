/*
 * Unit tests that build helper classes of the package directly and check what they give. They
 * cover the JSON number and attachment adapters, a channel flow subclass, listener registration, a
 * one-shot pre-draw action, an error value class, and several uses of BiometricLoginHandler:
 * widening bounds, saved-state attach, restore and save, and a listener queue.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.internal.LazilyParsedNumber;
import com.google.gson.stream.JsonWriter;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PiecesTest {
    /**
     * Wraps a literal JSON text so each adapter can be fed one directly.
     */
    static JsonReader json(String text) {
        return new JsonReader(new StringReader(text));
    }

    static String write(JsonAdapter adapter, Object value) throws Exception {
        StringWriter out = new StringWriter();
        adapter.write(new JsonWriter(out), value);
        return out.toString();
    }

    @Test
    public void numberAdaptersReadNumbersAndNullAndRejectTheRest() throws Exception {
        // The factory's adapter keeps the number unparsed as Gson's LazilyParsedNumber, and
        // writing it back gives the same text, 12.5.
        Object number = NumberAdapter.FACTORY.adapter.read(json("12.5"));
        assertTrue(number instanceof LazilyParsedNumber);
        assertEquals("12.5", write(new NumberAdapter(2), number));
        // JSON null reads as null, while a boolean fails with a message naming the token and the
        // path $.
        assertNull(new NumberAdapter(2).read(json("null")));
        assertEquals("Expecting number, got: BOOLEAN; at path $",
                assertThrows(JsonDataException.class, () -> new NumberAdapter(2).read(json("true"))).getMessage());
        LazilyParsedNumberAdapter lazy = new LazilyParsedNumberAdapter();
        assertEquals("7", write(lazy, lazy.read(json("7"))));
        assertNull(lazy.read(json("null")));
    }

    @Test
    public void consumersRejectAndRegisterTheAttachmentAdapters() {
        // Both reject helpers throw JsonDataException, and the first puts the rejected value into
        // its message.
        assertTrue(assertThrows(JsonDataException.class, () -> ThrowingConsumer.INSTANCE.reject("qr", null)).getMessage().contains("qr"));
        assertThrows(JsonDataException.class, () -> DoubleAdapter.INSTANCE.reject(1, null));
        List<JsonAdapter> adapters = new ArrayList<>();
        // Keeps the factories registered for InviteQrAttachment in registration order, and exactly
        // two are expected.
        for (AdapterFactoryEntry factory : JsonAdapterRegistry.factories) {
            if (factory.type == InviteQrAttachment.class) {
                adapters.add(factory.adapter);
            }
        }
        assertEquals(2, adapters.size());
        // The first adapter reads a flat object of numbers and the second one level of number
        // lists. Numbers come back as Double, so 1 reads as 1.0, and a nested list [[2]] is
        // rejected.
        assertEquals(Map.of("a", 1.0), adapters.get(0).read(json("{\"a\": 1}")));
        assertEquals(Map.of("a", List.of(2.0)), adapters.get(1).read(json("{\"a\": [2]}")));
        assertThrows(JsonDataException.class, () -> adapters.get(1).read(json("{\"a\": [[2]]}")));
    }

    /**
     * Its produce ignores its arguments and returns a flow of 1, 2 and 3, so the test sees only
     * how the base class delivers values and names its settings.
     */
    static final class Numbers extends AbstractChannelFlow {
        Numbers(int capacity, BufferOverflow overflow) {
            super(EmptyCoroutineContext.INSTANCE, capacity, overflow);
        }

        @Override
        public Object produce(Flow flow, CoroutineScope scope) {
            return FlowKt.flowOf(new Object[]{1, 2, 3});
        }
    }

    @Test
    public void channelFlowDeliversProducedValuesAndNamesItsSettings() throws Exception {
        // Capacity -3 with SUSPEND is expected to print no settings, while capacity 4 with
        // DROP_OLDEST prints both.
        Numbers flow = new Numbers(-3, BufferOverflow.SUSPEND);
        List<Object> got = new ArrayList<>();
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> flow.collect((value, c) -> got.add(value) ? kotlin.Unit.INSTANCE : null, continuation));
        assertEquals(List.of(1, 2, 3), got);
        assertEquals("Numbers[]", flow.toString());
        assertEquals("Numbers[capacity=4, onBufferOverflow=DROP_OLDEST]", new Numbers(4, BufferOverflow.DROP_OLDEST).toString());
    }

    @Test
    public void unsubscribeRemovesOnlyItsListener() {
        ListenerRegistry registry = new ListenerRegistry();
        Listener mine = new Listener() { };
        Listener other = new Listener() { };
        registry.listeners.add(mine);
        registry.listeners.add(other);
        new ListenerSubscription(registry, mine).unsubscribe();
        assertEquals(List.of(other), registry.listeners);
    }

    @Test
    public void preDrawActionRunsOnceAndNotAfterDetach() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        View view = new View(activity);
        root.addView(view);
        int[] runs = {0};
        // The action runs on the first pre-draw and not again on the second.
        PreDrawListener.runAfterNextDraw(view, () -> runs[0]++);
        view.getViewTreeObserver().dispatchOnPreDraw();
        view.getViewTreeObserver().dispatchOnPreDraw();
        assertEquals(1, runs[0]);
        // A second request is made on a view removed before its pre-draw, and neither the view's
        // dispatch nor the root's runs it, so the count stays 1.
        PreDrawListener.runAfterNextDraw(view, () -> runs[0]++);
        root.removeView(view);
        view.getViewTreeObserver().dispatchOnPreDraw();
        root.getViewTreeObserver().dispatchOnPreDraw();
        assertEquals(1, runs[0]);
    }

    @Test
    public void cacheRetrievalErrorComparesByValue() {
        // Two errors with the same code and message are equal and hash alike, a different message
        // makes them unequal, and toString names both fields.
        CacheRetrievalError error = new CacheRetrievalError("404", null);
        assertEquals(error, new CacheRetrievalError("404", null));
        assertEquals(error.hashCode(), new CacheRetrievalError("404", null).hashCode());
        assertTrue(!error.equals(new CacheRetrievalError("404", "x")));
        assertEquals("CacheRetrievalError(code=404, message=null)", error.toString());
    }

    @Test
    public void includePointWidensTheBoundsByTheProjectedPoint() {
        // Sixteen values with 1 on the diagonal and 10 at index 12. Point (2, 3) is expected to
        // widen the bounds to x 0..12 and y 0..3, so the bounds read minX, maxX, minY, maxY and
        // the 10 is added to x.
        double[] matrix = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 10, 0, 0, 1};
        double[] bounds = {0, 0, 0, 0};
        new BiometricLoginHandler(true, matrix, bounds).includePoint(2, 3);
        assertEquals(List.of(0.0, 12.0, 0.0, 3.0), List.of(bounds[0], bounds[1], bounds[2], bounds[3]));
        // With index 15 set to 2, point (-30, -4) is expected to land at ((-30 + 10) / 2, -4 / 2)
        // = (-10, -2), which widens only the two minimums.
        matrix[15] = 2;
        new BiometricLoginHandler(false, matrix, bounds).includePoint(-30, -4);
        assertEquals(List.of(-10.0, 12.0, -2.0, 3.0), List.of(bounds[0], bounds[1], bounds[2], bounds[3]));
    }

    static final class Owner implements SavedStateRegistryOwner {
        final LifecycleRegistry lifecycle = new LifecycleRegistry();

        @Override
        public LifecycleRegistry getLifecycle() {
            return lifecycle;
        }
    }

    @Test
    public void savedStateAttachesOnceRestoresAndSaves() {
        Owner owner = new Owner();
        BiometricLoginHandler handler = new BiometricLoginHandler(owner);
        // After two attaches the lifecycle is expected to hold exactly three observers, which pins
        // what a repeated attach adds.
        handler.performAttach();
        handler.performAttach();
        assertEquals(3, owner.lifecycle.observers.size());
        Bundle saved = new Bundle();
        Bundle restored = new Bundle();
        restored.putBundle("old", new Bundle());
        // Restore reads the component bundles under this key; the entry "old" has no provider
        // behind it.
        saved.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", restored);
        handler.performRestore(saved);
        Bundle state = new Bundle();
        state.putInt("n", 1);
        ((SafeIterableMap) ((SavedStateRegistry) handler.prefs).components).putIfAbsent("live", (SavedStateProvider) () -> state);
        Bundle out = new Bundle();
        // Save writes each provider's bundle under the same key and keeps restored entries that
        // have no provider, so both "live" and "old" appear.
        handler.performSave(out);
        Bundle components = out.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
        assertEquals(1, components.getBundle("live").getInt("n"));
        assertTrue(components.containsKey("old"));

        // A restore once the owner's lifecycle is STARTED must throw IllegalStateException.
        Owner started = new Owner();
        started.lifecycle.state = LifecycleState.STARTED;
        assertThrows(IllegalStateException.class, () -> new BiometricLoginHandler(started).performRestore(null));
    }

    @Test
    public void drainDeliversEachListenerOnceEvenWhenEnqueuedWhileDraining() {
        BiometricLoginHandler queue = new BiometricLoginHandler();
        Task task = new Task();
        List<String> calls = new ArrayList<>();
        // The first listener enqueues another and drains again from inside its own call. Each
        // listener must still run exactly once, and the extra drain afterwards calls nothing.
        queue.enqueue(t -> {
            calls.add("first");
            queue.enqueue(u -> calls.add("added"));
            queue.drain(t);
        });
        queue.drain(task);
        queue.drain(task);
        assertEquals(List.of("first", "added"), calls);
    }
}
