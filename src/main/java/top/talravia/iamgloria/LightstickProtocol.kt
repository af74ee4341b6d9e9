package top.talravia.iamgloria

object LightstickProtocol {
    // No header or checksum of the sticks is known: a packet is the command byte, then the payload.
    fun makePacket(cmd: Byte, payload: ByteArray): ByteArray = byteArrayOf(cmd) + payload
}
