/*
 * Wraps a flow's collection in a scoped coroutine and gives a readable summary of its buffering
 * settings. collect builds a ChannelFlowProducer from the collector and this flow, then starts it
 * at once in a ScopeCoroutine tied to the caller's continuation. The three final fields are set
 * once in the constructor, and toString reads them to print only non-default values. produce is
 * left to subclasses.
 */
package unnamed;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.internal.ScopeCoroutine;
import kotlinx.coroutines.intrinsics.UndispatchedKt;

public abstract class AbstractChannelFlow implements Flow {
    public final CoroutineContext context;
    public final int capacity;
    public final BufferOverflow onBufferOverflow;

    public AbstractChannelFlow(CoroutineContext context, int capacity, BufferOverflow onBufferOverflow) {
        this.context = context;
        this.capacity = capacity;
        this.onBufferOverflow = onBufferOverflow;
    }

    /**
     * Leaves out every setting still at its default, so the output stays short. For example,
     * capacity 64 with an empty context and SUSPEND overflow prints "Name[capacity=64]", and all
     * defaults print "Name[]".
     */
    @Override
    public String toString() {
        ArrayList arrayList = new ArrayList(4);
        EmptyCoroutineContext emptyCoroutineContext = EmptyCoroutineContext.INSTANCE;
        CoroutineContext coroutineContext = this.context;
        if (coroutineContext != emptyCoroutineContext) {
            arrayList.add("context=" + coroutineContext);
        }
        int i = this.capacity;
        if (i != -3) {
            arrayList.add("capacity=" + i);
        }
        BufferOverflow bufferOverflow = BufferOverflow.SUSPEND;
        BufferOverflow bufferOverflow2 = this.onBufferOverflow;
        if (bufferOverflow2 != bufferOverflow) {
            arrayList.add("onBufferOverflow=" + bufferOverflow2);
        }
        return getClass().getSimpleName() + '[' + String.join(", ", arrayList) + ']';
    }

    /**
     * The producer runs undispatched in the caller's context. If it suspends, the suspension
     * marker is passed up. Any value it returns right away is replaced by Unit, so callers never
     * see the producer's own result.
     */
    @Override
    public Object collect(FlowCollector flowCollector, Continuation continuation) {
        ChannelFlowProducer channelFlowProducer = new ChannelFlowProducer(flowCollector, this, null, 0);
        ScopeCoroutine scopeCoroutine = new ScopeCoroutine(continuation.getContext(), continuation);
        Object startUndispatched = UndispatchedKt.startUndispatchedOrReturn(scopeCoroutine, scopeCoroutine, channelFlowProducer);
        return startUndispatched == CoroutineSingletons.COROUTINE_SUSPENDED ? startUndispatched : Unit.INSTANCE;
    }

    public abstract Object produce(Flow flow, CoroutineScope coroutineScope);
}
