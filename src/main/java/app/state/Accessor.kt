package app.state

/**
 * Something that reads held values on request.
 */
interface Accessor
