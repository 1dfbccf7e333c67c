package errors

/**
 * A signed request was asked for while no API keys are stored, so it cannot be signed or sent;
 * retrying cannot help.
 */
class MissingCredentialsException : Throwable("No API keys to sign the request with")
