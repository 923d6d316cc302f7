/*
 * Renders a chat-style feed of voice, text and photo messages in a RecyclerView, choosing a holder
 * per message and binding each row in two passes. The shared base holder first places and tints
 * the bubble and sets the timestamp, then the type-specific holder fills in its content using the
 * ink colour the base computed. The adapter tracks which audio URL is playing, and setPlaying
 * compares it with each row's audio_url so only rows that started or stopped playing are
 * refreshed. Taps are handed back through onPlay and onPhoto, and photos load through
 * AuthImageLoader with the token and lifecycle scope passed in.
 */
package com.dorrenex.walkie.ui

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView

import com.dorrenex.walkie.R
import com.dorrenex.walkie.network.VoiceMsg
import com.dorrenex.walkie.util.AuthImageLoader
import com.dorrenex.walkie.util.TimeText

/**
 * Voice Thread rows — three shapes in one feed:
 *  · voice: play / pause icon + duration
 *  · text: plain bubble
 *  · photo: authenticated image with an optional caption
 *
 * Changes to the playing state notify only the rows whose audio was or is playing.
 */
class VoiceThreadAdapter(
    private val token: String?,
    private val scope: LifecycleCoroutineScope,
    private val onPlay: (VoiceMsg) -> Unit,
    private val onPhoto: (VoiceMsg) -> Unit,
) : RecyclerView.Adapter<VoiceThreadAdapter.VH>() {

    /**
     * Replaced wholesale by submit; every position-based lookup reads from this list.
     */
    private var items: List<VoiceMsg> = emptyList()
    /**
     * Audio URL of the row shown as playing, or null when none is.
     */
    private var playingUrl: String? = null

    /**
     * Swaps the list reference and redraws every row, so there is no per-row diffing or change
     * animation.
     */
    fun submit(list: List<VoiceMsg>) {
        items = list
        notifyDataSetChanged()
    }

    /**
     * Returns early when the URL is unchanged, so repeated calls cause no rebinds.
     */
    fun setPlaying(url: String?) {
        if (url == playingUrl) return
        // Collects the URL being stopped and the one being started, dropping nulls; switching from
        // a to b refreshes rows whose audio_url is a or b, while setPlaying(null) after a
        // refreshes only the rows with a.
        val old = listOfNotNull(playingUrl, url)
        playingUrl = url
        items.forEachIndexed { i, m ->
            if (m.audio_url in old) notifyItemChanged(i, PAYLOAD_PLAYING)
        }
    }

    /**
     * Image takes precedence over text, and a message that is neither is shown as a voice row.
     */
    override fun getItemViewType(position: Int) =
        if (items[position].isImage) TYPE_PHOTO else if (items[position].isText) TYPE_TEXT else TYPE_VOICE

    /**
     * Any view type other than text or photo falls through to the voice layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_TEXT -> TextVH(inflater.inflate(R.layout.item_text_msg, parent, false))
            TYPE_PHOTO -> PhotoVH(inflater.inflate(R.layout.item_image_msg, parent, false))
            else -> VoiceVH(inflater.inflate(R.layout.item_voice_msg, parent, false))
        }
    }

    override fun getItemCount() = items.size

    /**
     * bindBubble runs first because the type-specific binds read the ink value it sets.
     */
    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]
        holder.bindBubble(item)
        // A voice row counts as playing only when it has an audio URL equal to playingUrl, so a
        // null URL never matches.
        when (holder) {
            is VoiceVH -> holder.bind(item, item.audio_url != null && item.audio_url == playingUrl, onPlay)
            is TextVH -> holder.bind(item)
            is PhotoVH -> holder.bind(item, token, scope, onPhoto)
        }
    }

    /**
     * Each row layout must contain a bubble whose parent uses FrameLayout.LayoutParams and a
     * msgTime view, since the base class looks both up and casts the params.
     */
    abstract class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        protected val bubble: LinearLayout = itemView.findViewById(R.id.bubble)
        private val time: TextView = itemView.findViewById(R.id.msgTime)
        /**
         * Text colour matching the current bubble; only bindBubble writes it.
         */
        protected var ink: Int = 0
            private set

        /**
         * Sender bubbles sit at the end with a 56dp start margin, others at the start with a 56dp
         * end margin; at density 2.0 that margin is 112 px.
         */
        fun bindBubble(m: VoiceMsg) {
            val ctx = itemView.context
            val sender = m.is_sender
            val dp = ctx.resources.displayMetrics
            val edgeMargin = (56 * dp.density).toInt()
            (bubble.layoutParams as FrameLayout.LayoutParams).apply {
                gravity = if (sender) Gravity.END else Gravity.START
                marginStart = if (sender) edgeMargin else 0
                marginEnd = if (sender) 0 else edgeMargin
            }
            // The layout params were edited in place, so a layout pass is requested for them to
            // take effect.
            bubble.requestLayout()
            // mutate gives this bubble its own drawable state, so tinting one row does not
            // recolour other rows sharing the same background.
            bubble.background = bubble.background.mutate().apply {
                setTint(ContextCompat.getColor(ctx, if (sender) R.color.primary else R.color.surfaceVariant))
            }
            ink = ContextCompat.getColor(ctx, if (sender) R.color.on_primary else R.color.text)
            time.setTextColor(ContextCompat.getColor(ctx, if (sender) R.color.on_primary else R.color.text_muted))
            time.text = TimeText.stamp(m.created_at)
        }
    }

    /**
     * Shows the body, or an empty string when it is null, in the bubble's ink colour.
     */
    class TextVH(itemView: View) : VH(itemView) {
        private val body: TextView = itemView.findViewById(R.id.msgBody)
        fun bind(m: VoiceMsg) {
            body.text = m.body ?: ""
            body.setTextColor(ink)
        }
    }

    class PhotoVH(itemView: View) : VH(itemView) {
        private val image: ImageView = itemView.findViewById(R.id.msgImage)
        private val caption: TextView = itemView.findViewById(R.id.msgBody)

        fun bind(m: VoiceMsg, token: String?, scope: LifecycleCoroutineScope, onPhoto: (VoiceMsg) -> Unit) {
            caption.text = m.body
            // Caption is hidden when the body is null, empty or whitespace.
            caption.visibility = if (!m.body.isNullOrBlank()) View.VISIBLE else View.GONE
            caption.setTextColor(ink)
            // Clear the recycled image before the new one loads.
            image.setImageDrawable(null)
            image.tag = null
            // Loads only when an image URL exists, at PHOTO_PX size; without one the view stays
            // empty after the clear above.
            m.image_url?.let { AuthImageLoader.load(it, token, image, scope, PHOTO_PX) }
            image.setOnClickListener { onPhoto(m) }
        }
    }

    class VoiceVH(itemView: View) : VH(itemView) {
        private val playIcon: ImageView = itemView.findViewById(R.id.playIcon)
        private val duration: TextView = itemView.findViewById(R.id.msgDuration)

        /**
         * Icon, spoken description and colours follow the playing flag, and the whole bubble
         * rather than just the icon triggers onPlay.
         */
        fun bind(m: VoiceMsg, playing: Boolean, onPlay: (VoiceMsg) -> Unit) {
            val ctx = itemView.context
            playIcon.setImageResource(if (playing) R.drawable.ic_pause else R.drawable.ic_play)
            playIcon.contentDescription =
                ctx.getString(if (playing) R.string.voice_pause else R.string.voice_play)
            playIcon.setColorFilter(ink)
            duration.setTextColor(ink)
            duration.text = formatDuration(m.duration_ms)
            bubble.setOnClickListener { onPlay(m) }
        }

        /**
         * Null counts as zero and milliseconds truncate to whole seconds, so 75500 ms becomes 75 s
         * and prints as 1:15.
         */
        private fun formatDuration(ms: Int?): String {
            val total = (ms ?: 0) / 1000
            return String.format("%d:%02d", total / 60, total % 60)
        }
    }

    /**
     * View type codes shared by getItemViewType and onCreateViewHolder.
     */
    private companion object {
        private const val TYPE_VOICE = 0
        private const val TYPE_TEXT = 1
        private const val TYPE_PHOTO = 2
        private const val PHOTO_PX = 720
        private const val PAYLOAD_PLAYING = "playing"
    }
}
