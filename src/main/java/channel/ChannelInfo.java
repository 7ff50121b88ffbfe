/*
 * A single mutable static int holding the channel id, which starts at 0.
 */
package channel;

// The distribution channel this build belongs to
public final class ChannelInfo {

    public static int channelId = 0;
}
