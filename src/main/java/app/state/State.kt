package app.state

/**
 * Something that holds a value of type V.
 */
interface State<V : Any?>
