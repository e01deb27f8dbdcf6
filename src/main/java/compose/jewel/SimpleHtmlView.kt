/*
 * Renders an HTML fragment as Compose UI. Jsoup parses the markup, and the body's nodes are
 * grouped into runs of block and inline nodes. Block elements become headers, paragraphs, list
 * items, images or nested columns, and each inline run is flattened into one AnnotatedString drawn
 * by BasicText. Links carry string annotations for their target and id, so a tap opens the target
 * through the OS integration and pointer moves track the hovered link to recolor it and swap its
 * trailing icon. Images are loaded asynchronously through the external resource loader, whose
 * session spans the view's time in composition. Tag, attribute and annotation names come from a
 * lookup table built when the file is initialized.
 */
package compose.jewel

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material.LocalContentColor
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Colors
import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.pointerMoveFilter
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp

import com.jetbrains.toolbox.ExternalResourceLoader
import com.jetbrains.toolbox.demo.LocalExternalResourceLoader
import com.jetbrains.toolbox.demo.LocalOsIntegration

import jewel.ExternalLinkIcon
import jewel.getUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import org.jetbrains.skia.Image
import org.jsoup.Jsoup
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node
import org.jsoup.nodes.TextNode

import unnamed.LINK_HOVER_COLOR

/**
 * Built eagerly at file initialization. Both packed sources are unpacked in order into one list,
 * which is then copied into an array of exactly 66 slots. Any slot the unpacking did not reach
 * holds an empty string, so indexes 0 through 65 never throw.
 */
private val lookupStrings: Array<String> = ArrayList<String>(66).also {
    unpackStrings(it, "", 4, 44)
    unpackStrings(it, "", 5, 30)
}.let { list -> Array(66) { list.getOrElse(it) { "" } } }

private val LINK_ANNOTATION = lookupStrings[0]
private val LINK_ID_ANNOTATION = lookupStrings[1]
/**
 * Used by processNodes to collapse each whitespace match into a single space before text is
 * appended.
 */
private val whitespaces = lookupStrings[39].toRegex()

/**
 * Tag looked up during hover hit-testing; tap hit-testing uses the default tag of
 * getAnnotationAtOffset instead.
 */
private val hoverAnnotationTag = unmask("", 91, intArrayOf(75, 42, 76, 41, 14, 4, 21), 0x15)

/**
 * The DisposableEffect is keyed on Unit, so the loader session starts once when the view enters
 * composition and ends when it leaves. A new html value reuses the same session.
 */
@Composable
fun SimpleHtmlView(html: String, modifier: Modifier = Modifier) {
    val externalResourceLoader = LocalExternalResourceLoader.current
    DisposableEffect(Unit) {
        externalResourceLoader.startSession()
        onDispose {
            externalResourceLoader.endSession()
        }
    }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = modifier
    ) {
        // Parsing runs again on every recomposition of this column. parseBodyFragment wraps the
        // fragment in a body, so the body's child nodes are the fragment's top-level nodes.
        val jSoupDocument = Jsoup.parseBodyFragment(html).body()

        // The link color is stored as the decimal string of its ARGB int; processNodes parses it
        // back with toInt to color a hovered link.
        val linkColor = LINK_HOVER_COLOR.current.toArgb().toString()
        "".takeIf(String::isNotEmpty)?.let(jSoupDocument::getElementsByTag)?.forEachIndexed { i, tag ->
            tag.attr(lookupStrings[24], linkColor)
            tag.attr(lookupStrings[32], (i + 1).toString())
        }
        Container(
            this,
            jSoupDocument.childNodes()
        )
    }
}

/**
 * Renders a node list as a column. Inline groups become one text run, while each node of a block
 * group is dispatched by tag name. Nested containers recurse through this same function.
 */
@Composable
private fun Container(scope: ColumnScope, list: List<Node>, modifier: Modifier = Modifier) {
    val textStyle = MaterialTheme.typography.body1

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = modifier
    ) {
        // Grouping makes consecutive inline nodes share one text layout, so they wrap together
        // instead of stacking as separate rows.
        val groups = groupInlineElements(list)

        groups.forEach {
            // return@forEach acts as continue here, and likewise for the text-node case below.
            if (!it.isBlock) {
                Content(it.nodes, textStyle)
                return@forEach
            }
            it.nodes.forEach {
                if (it is TextNode) {
                    Content(listOf(it), textStyle)
                    return@forEach
                }
                if (it is Element) {
                    when (it.tagName()) {
                        // Six header tags map to levels 1 to 6, each paired with the Material
                        // typography style of the same number.
                        lookupStrings[51] -> Elements.Header(
                            1,
                            it.childNodes(),
                            MaterialTheme.typography.h1
                        )

                        lookupStrings[53] -> Elements.Header(
                            2,
                            it.childNodes(),
                            MaterialTheme.typography.h2
                        )

                        lookupStrings[10] -> Elements.Header(
                            3,
                            it.childNodes(),
                            MaterialTheme.typography.h3
                        )

                        lookupStrings[46] -> Elements.Header(
                            4,
                            it.childNodes(),
                            MaterialTheme.typography.h4
                        )

                        lookupStrings[26] -> Elements.Header(
                            5,
                            it.childNodes(),
                            MaterialTheme.typography.h5
                        )

                        lookupStrings[40] -> Elements.Header(
                            6,
                            it.childNodes(),
                            MaterialTheme.typography.h6
                        )

                        "" -> Elements.Paragraph(
                            it.childNodes(),
                            textStyle
                        )

                        // Both of these tags render as a nested column with half a unit of
                        // vertical padding from getUnit.
                        lookupStrings[20], lookupStrings[49] -> Container(
                            this,
                            it.childNodes(),
                            Modifier.padding(vertical = getUnit(0.5))
                        )

                        lookupStrings[14] -> Container(this, it.childNodes())

                        // Elements with this tag stay a single inline text run even inside a block
                        // group.
                        lookupStrings[37] -> Content(it.childNodes(), textStyle)

                        lookupStrings[41] -> Elements.Li(
                            it.childNodes(),
                            textStyle
                        )

                        lookupStrings[36] -> Elements.Img(
                            it,
                        )

                        else -> if (it.isBlock) {
                            // Unmatched block elements recurse as containers; unmatched inline
                            // elements become their own text run.
                            Container(this, it.childNodes())
                        } else {
                            Content(listOf(it), textStyle)
                        }
                    }

                }
            }
        }
    }
}

/**
 * A small gap followed by the external-link icon, nudged 1dp down. Content draws it inside the
 * placeholder appended after each link.
 */
@Composable
private fun ExternalIconContent() {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
        modifier = Modifier
            .padding(top = 1.dp)
    ) {
        Spacer(Modifier.width(getUnit(0.25)))
        ExternalLinkIcon()
    }
}

/**
 * Text nodes and any other non-element nodes count as inline.
 */
private fun Node.isBlock(): Boolean = (this as? Element)?.isBlock ?: false

/**
 * Builds groups in one pass by popping the last group and pushing it back, either extended or
 * followed by a new group. A new group starts only when block-ness changes. For [text, span, div,
 * p, text] the result is inline[text, span], block[div, p], inline[text]. Node order is kept, and
 * empty input gives an empty list.
 */
private fun groupInlineElements(list: List<Node>): MutableList<NodeGroup> {
    val groups = mutableListOf<NodeGroup>()
    list.forEach {
        val latestGroup = groups.removeLastOrNull()
        if (latestGroup == null) {
            groups.add(NodeGroup(it.isBlock(), mutableListOf(it)))
            return@forEach
        }
        // xor is true when exactly one of the two is a block, which means the kind changes at this
        // node.
        if (latestGroup.isBlock xor it.isBlock()) {
            groups.add(latestGroup)
            groups.add(NodeGroup(it.isBlock(), mutableListOf(it)))
        } else {
            latestGroup.nodes.add(it)
            groups.add(latestGroup)
        }
    }
    return groups
}

/**
 * Turns an inline node list into a single annotated text with clickable, hover-aware links and
 * inline images. The text is rebuilt on each recomposition using the current hovered link id.
 */
@Composable
private fun Content(
    list: List<Node>,
    style: TextStyle,
    modifier: Modifier = Modifier,
) {
    if (list.isEmpty()) return
    // A lone whitespace-only text node renders nothing, so whitespace between blocks does not
    // produce empty text rows.
    if (list.size == 1) {
        list.first().let {
            if (it is TextNode && it.text().isBlank()) {
                return
            }
        }
    }

    val density = LocalDensity.current
    val loader = LocalExternalResourceLoader.current
    val coroutineScope = rememberCoroutineScope()

    // The icon placeholders are sized from the body1 font size in sp. For example, 16sp gives a
    // height of 18 and a width of 20.
    val iconSize = MaterialTheme.typography.body1.fontSize.value
    val placeholderHeight = iconSize + 2f
    val placeholderWidth = placeholderHeight + 2f
    val inlineTextStyle = MaterialTheme.typography.body1
    // Remembered without keys, so the map is created once per Content instance. It holds both icon
    // entries plus image entries that loadInlineImage adds later. Because it is a snapshot state
    // map, adding an image triggers recomposition and BasicText sees the new entry.
    val inlineContent = remember {
        val linkIconPlaceholder = Placeholder(
            placeholderWidth.sp,
            placeholderHeight.sp,
            PlaceholderVerticalAlign.Center
        )
        // This placeholder matches the other one in size and differs only in content color, so
        // swapping icons on hover does not shift the layout.
        val hoveredLinkIconPlaceholder = Placeholder(
            placeholderWidth.sp,
            placeholderHeight.sp,
            PlaceholderVerticalAlign.Center
        )
        mutableStateMapOf(
            lookupStrings[63] to InlineTextContent(linkIconPlaceholder) { _ ->
                CompositionLocalProvider(
                    LocalContentColor.provides(MaterialTheme.colors.secondary),
                    LocalTextStyle.provides(inlineTextStyle)
                ) {
                    ExternalIconContent()
                }
            },
            lookupStrings[35] to InlineTextContent(hoveredLinkIconPlaceholder) { _ ->
                CompositionLocalProvider(
                    LocalContentColor.provides(LINK_HOVER_COLOR.current),
                    LocalTextStyle.provides(inlineTextStyle)
                ) {
                    ExternalIconContent()
                }
            }
        )
    }

    // Writing hoveredLinkId recomposes Content, which rebuilds the text with the hovered link
    // recolored. hoverArrow holds the pointer icon shown over this text.
    val hoveredLinkId = remember { mutableStateOf<String?>(null) }
    val hoverArrow = remember { mutableStateOf(PointerIcon.Default) }

    // The image callback returns the inline-content key to append: a placeholder key while the
    // image is loading, or the url once it is stored.
    val content = AnnotatedString.Builder().let {
        processNodes(
            it,
            list,
            MaterialTheme.typography,
            MaterialTheme.colors,
            { url, width, height ->
                inlineContent.loadInlineImage(coroutineScope, loader, density, url, width, height)
            },
            hoveredLinkId.value
        )
        it.toAnnotatedString()
    }
    val externalLinkHandler = LocalOsIntegration.current

    // Filled by onTextLayout. It stays null until the first layout, so taps and moves before that
    // find no annotation.
    val textLayoutResult = remember { mutableStateOf<TextLayoutResult?>(null) }
    val currentContentColor = LocalContentColor.current

    BasicText(
        text = content,
        modifier = modifier
            .pointerHoverIcon(hoverArrow.value, false)
            .pointerInput(content) {
                // pointerInput is keyed on content, so the gesture handler restarts with the
                // newest string. A tap takes the default-tag annotation under the pointer and
                // passes its item to openLink.
                detectTapGestures { pos ->
                    textLayoutResult.value?.let { getAnnotationAtOffset(content, it, pos) }?.let {
                        externalLinkHandler.openLink(it.item)
                    }
                }
            }
            .pointerMoveFilter({ pos ->
                val result = textLayoutResult.value?.let {
                    // The hovered id is the item of the hover-tag annotation under the pointer, or
                    // null when there is none. The hand cursor is shown only over such an
                    // annotation.
                    getAnnotationAtOffset(content, it, pos, hoverAnnotationTag)
                }
                hoveredLinkId.value = result?.item
                hoverArrow.value =
                    if (result == null) PointerIcon.Default else PointerIcon.Hand
                // Returning false leaves the move event unconsumed.
                return@pointerMoveFilter false
            }, {
                // On exit only the hovered id is cleared; the pointer icon keeps its last value.
                hoveredLinkId.value = null
                return@pointerMoveFilter false
            }),
        style = style.copy(color = currentContentColor),
        onTextLayout = { textLayoutResult.value = it },
        inlineContent = inlineContent
    )

}

/**
 * Appends nodes to the builder recursively. Every style or annotation push is matched by a pop
 * after the children, so the builder's stack is balanced when each branch returns. previousNode
 * tracks the preceding sibling to decide whether leading spaces are trimmed.
 */
private fun processNodes(
    builder: AnnotatedString.Builder,
    nodes: List<Node>,
    typography: Typography,
    colors: Colors,
    addInlineImage: (String, Int?, Int?) -> String,
    hoveredLinkId: String? = null,
) {
    var previousNode: Node? = null
    nodes.forEach { childNode ->

        if (childNode is TextNode) {
            // For example, "  foo\n  bar " becomes " foo bar ", and as a first node it is then
            // trimmed to "foo bar ".
            val trimmedText = childNode.text().replace(whitespaces, " ")
            val text = when {
                previousNode == null -> trimmedText.trimStart()
                // don't add extra space to avoid words merge if previous line ended with " "
                (previousNode as? TextNode)?.text()?.endsWith(' ') == true -> trimmedText.trimStart()

                // trim leading spaces after this particular tag
                (previousNode as? Element)?.tagName() == lookupStrings[47] -> trimmedText.trimStart()

                else -> trimmedText
            }
            // Blank results are dropped entirely, so whitespace-only nodes between elements add
            // nothing to the text.
            if (text.isNotBlank()) {
                builder.append(text)
            }
        }

        if (childNode is Element) {
            when (childNode.tagName()) {
                "", lookupStrings[60] -> {
                    // Bold applies to all descendants, and pop restores the enclosing style.
                    builder.pushStyle(
                        SpanStyle(
                            fontWeight = FontWeight.Bold
                        )
                    )
                    processNodes(
                        builder,
                        childNode.childNodes(),
                        typography,
                        colors,
                        addInlineImage,
                        hoveredLinkId,
                    )
                    builder.pop()
                }

                "", lookupStrings[28] -> {
                    builder.pushStyle(
                        SpanStyle(
                            fontStyle = FontStyle.Italic
                        )
                    )
                    processNodes(
                        builder,
                        childNode.childNodes(),
                        typography,
                        colors,
                        addInlineImage,
                        hoveredLinkId,
                    )
                    builder.pop()
                }

                "" -> {
                    // A hovered link uses the color stored in its attribute; any other link uses
                    // the theme's secondary color.
                    val href = childNode.attr(lookupStrings[57])
                    val id = childNode.attr(lookupStrings[18])
                    val isHovered = id == hoveredLinkId
                    val color = childNode.attr(lookupStrings[3])
                    val linkColor = if (isHovered) Color(color.toInt()).value else colors.secondary.value
                    // Three pushes (color, target annotation, id annotation) are closed by the
                    // three pops below in reverse order. The trailing icon is appended before the
                    // pops, so it carries the same annotations and is clickable too.
                    builder.pushStyle(SpanStyle(color = Color(linkColor)))
                    builder.pushStringAnnotation(LINK_ANNOTATION, href)
                    builder.pushStringAnnotation(lookupStrings[25], id)
                    processNodes(
                        builder,
                        childNode.childNodes(),
                        typography,
                        colors,
                        addInlineImage,
                    )
                    builder.appendInlineContent(
                        if (isHovered) lookupStrings[5] else lookupStrings[58])
                    builder.pop()
                    builder.pop()
                    builder.pop()
                }

                lookupStrings[22] -> {
                    // Width and height attributes that are missing or non-numeric become null, and
                    // loadInlineImage then sizes the image from its own dimensions.
                    val url = childNode.attr(lookupStrings[30])
                    val width = childNode.attr(lookupStrings[15]).toIntOrNull()
                    val height = childNode.attr(lookupStrings[50]).toIntOrNull()
                    val inlineContentID = addInlineImage(url, width, height)
                    // An empty alt attribute falls back to a fixed default alternate text.
                    val alternateText = childNode.attr(lookupStrings[9]).ifEmpty { lookupStrings[64] }
                    builder.appendInlineContent(inlineContentID, alternateText)
                }

                // Elements with this tag contribute only a newline.
                lookupStrings[54] -> builder.append("\n")

                else -> processNodes(
                    builder,
                    childNode.childNodes(),
                    typography,
                    colors,
                    addInlineImage,
                    hoveredLinkId,
                )
            }
        }

        // Updated after both text and element nodes, so the trimming rules compare against the
        // immediate previous sibling.
        previousNode = childNode
    }
}

/**
 * Maps the pointer position to a character offset through the layout. It returns the first
 * annotation with the given tag whose range covers that offset, or null if none does.
 */
private fun getAnnotationAtOffset(
    annotatedString: AnnotatedString,
    layoutResult: TextLayoutResult,
    pos: Offset,
    tag: String = lookupStrings[52]
): AnnotatedString.Range<String>? {
    // getOffsetForPosition returns the closest character offset, so a point past the end of a line
    // resolves to a nearby character.
    val offset = layoutResult.getOffsetForPosition(pos)
    return annotatedString.getStringAnnotations(offset, offset).find { it.tag == tag }
}

/**
 * On the first request for a url, starts a load and returns a placeholder key. After decoding, an
 * entry is stored under the url itself, so later calls find it and return the url.
 */
private fun MutableMap<String, InlineTextContent>.loadInlineImage(
    coroutineScope: CoroutineScope,
    loader: ExternalResourceLoader,
    density: Density,
    url: String,
    width: Int?,
    height: Int?,
): String {
    if (!containsKey(url)) {
        coroutineScope.launch {
            // A failed load or decode ends the coroutine quietly; no entry is stored and the
            // placeholder key stays in use.
            val imageSource = runCatching { loader.load(url) }.getOrNull() ?: return@launch
            val image = runCatching { Image.makeFromEncoded(imageSource) }.getOrNull() ?: return@launch
            // Example: an 800x400 image gives a ratio of 2. With height 100 and no width, the
            // effective width is 200, so the image is 200dp by 100dp. With neither attribute,
            // width 800 is capped to 392dp and the height is 196dp.
            val ratio = image.width.toFloat() / image.height.toFloat()
            val effectiveWidth =
                width ?: if (height != null) (height * ratio).toInt() else image.width
            val imageWidth = (effectiveWidth.coerceAtMost(392).dp)
            val imageHeight = (imageWidth / ratio)
            // Placeholder sizes are in sp, so the dp sizes are converted with the current density
            // to make the text slot match the drawn image.
            val textPlaceholderWidth = with(density) { imageWidth.toSp() }
            val textPlaceholderHeight = with(density) { imageHeight.toSp() }
            val imagePlaceholder = Placeholder(
                textPlaceholderWidth,
                textPlaceholderHeight,
                PlaceholderVerticalAlign.TextCenter
            )
            // Content passes a snapshot state map, so this write triggers recomposition and the
            // next lookup returns the url key.
            this@loadInlineImage[url] = InlineTextContent(imagePlaceholder) {
                androidx.compose.foundation.Image(
                    bitmap = image.toComposeImageBitmap(),
                    contentDescription = url,
                    modifier = Modifier.size(imageWidth, imageHeight)
                )
            }
        }
        // Returned while the image is not yet stored.
        return lookupStrings[6]
    }
    return url
}

// Splits a packed constant into length-prefixed pieces and unmasks each of them.
private fun unpackStrings(target: MutableList<String>, packed: String, firstLength: Int, key: Int) {
    var length = firstLength
    var index = 0
    while (true) {
        target.add(unmask(packed.drop(index).take(length), key, intArrayOf(50, 103, 92, 83, 39, 50, 44), 0x2c))
        index += length
        if (index >= packed.length) {
            break
        }
        length = packed[index].code
        index++
    }
}

private fun unmask(text: String, key: Int, mask: IntArray, singleCharMask: Int): String {
    // Every character is xored with key xor mask[i % 7]; for example, key 1 with mask element 3
    // xors that character with 2. A one-character string gets an extra xor with singleCharMask
    // first. The result is interned.
    val chars = text.toCharArray()
    if (chars.size == 1) {
        chars[0] = (chars[0].code xor singleCharMask).toChar()
    }
    for (i in chars.indices) {
        chars[i] = (chars[i].code xor (key xor mask[i % 7])).toChar()
    }
    return String(chars).intern()
}
