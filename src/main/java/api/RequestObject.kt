package api

/** A wallet request the SDK built (request) with the kind of call that carries it (operationType, see network.ObmemexApi). */
class RequestObject(val request: ByteArray, val operationType: Int)
