package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

/** The block a channel flow runs in its scope: collects what the flow's produce gives into the collector. */
public final class ChannelFlowProducer implements Function2<Object, Continuation, Object> {
    public final FlowCollector collector;
    public final AbstractChannelFlow flow;
    public final Continuation completion;
    public final int label;

    public ChannelFlowProducer(FlowCollector collector, AbstractChannelFlow flow, Continuation completion, int label) {
        this.collector = collector;
        this.flow = flow;
        this.completion = completion;
        this.label = label;
    }

    @Override
    public Object invoke(Object scope, Continuation continuation) {
        // Collects produce's result as a Flow; kotlinx emits all from a produced channel.
        return ((Flow) flow.produce(flow, (CoroutineScope) scope)).collect(collector, continuation);
    }
}
