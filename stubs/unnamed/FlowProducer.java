package unnamed;

import kotlinx.coroutines.flow.Flow;

/** A kotlinx Flow whose values a producer makes. */
public interface FlowProducer extends Flow {
}
