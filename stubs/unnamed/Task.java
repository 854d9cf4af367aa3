package unnamed;

/** Replacement of the tasks library's Task: the finished task handed to its listeners. */
public class Task {
}
