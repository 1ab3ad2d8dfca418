package com.android.dxtk.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.android.dtaq.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The faces (emoticons) of the weibo screens. In text a face is written as its code in square
 * brackets, e.g. "[微笑]"; getExpressionString turns the codes of a text into pictures, and the
 * face panel (FaceRelativeLayout) offers the faces page by page.
 */
public class FaceConversionUtil {
    /** Faces on one panel page; the page's last cell is the delete key. */
    public static final int PAGE_SIZE = 20;

    private static final String[] FACE_CODES = {"[微笑]", "[撇嘴]", "[色]", "[发呆]", "[得意]",
            "[流泪]", "[害羞]", "[闭嘴]", "[睡]", "[大哭]", "[尴尬]", "[发怒]", "[调皮]", "[呲牙]",
            "[惊讶]", "[难过]", "[酷]", "[冷汗]", "[抓狂]", "[吐]"};
    private static final int[] FACE_IMAGES = {R.drawable.face_000, R.drawable.face_001,
            R.drawable.face_002, R.drawable.face_003, R.drawable.face_004, R.drawable.face_005,
            R.drawable.face_006, R.drawable.face_007, R.drawable.face_008, R.drawable.face_009,
            R.drawable.face_010, R.drawable.face_011, R.drawable.face_012, R.drawable.face_013,
            R.drawable.face_014, R.drawable.face_015, R.drawable.face_016, R.drawable.face_017,
            R.drawable.face_018, R.drawable.face_019};

    private static final Pattern FACE_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");

    private static FaceConversionUtil mFaceConversionUtil;

    /** Face code to drawable id. */
    private final Map<String, Integer> emojiMap = new HashMap<>();
    /** The faces split into panel pages, each entry {code, drawable id}. */
    private final List<List<Object[]>> emojiLists = new ArrayList<>();

    private FaceConversionUtil() {
    }

    public static synchronized FaceConversionUtil getInstace() {
        if (mFaceConversionUtil == null) {
            mFaceConversionUtil = new FaceConversionUtil();
        }
        return mFaceConversionUtil;
    }

    /**
     * Loads the face table: the code-to-picture map and the panel pages. MainActivity calls it on
     * a worker thread at start; calling it again does nothing.
     */
    public synchronized void getFileText(Context context) {
        if (!emojiMap.isEmpty()) {
            return;
        }
        List<Object[]> page = new ArrayList<>();
        for (int i = 0; i < FACE_CODES.length; i++) {
            emojiMap.put(FACE_CODES[i], FACE_IMAGES[i]);
            page.add(new Object[]{FACE_CODES[i], FACE_IMAGES[i]});
            if (page.size() == PAGE_SIZE || i == FACE_CODES.length - 1) {
                emojiLists.add(page);
                page = new ArrayList<>();
            }
        }
    }

    /**
     * The panel pages; loads the table first if nobody has yet.
     */
    public synchronized List<List<Object[]>> getEmojiLists(Context context) {
        getFileText(context);
        return emojiLists;
    }

    /**
     * Returns str with every known face code shown as its picture. Unknown bracketed text stays
     * as it is; a null text gives an empty string.
     */
    public SpannableString getExpressionString(Context context, String str) {
        getFileText(context);
        SpannableString spannableString = new SpannableString(str == null ? "" : str);
        Matcher matcher = FACE_PATTERN.matcher(spannableString);
        while (matcher.find()) {
            Integer resId = emojiMap.get(matcher.group());
            if (resId != null) {
                spannableString.setSpan(new ImageSpan(faceDrawable(context, resId)),
                        matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    /**
     * One face as text ready to append to an input field: its code, shown as the picture.
     */
    public SpannableString addFace(Context context, int imgId, String code) {
        SpannableString spannableString = new SpannableString(code);
        spannableString.setSpan(new ImageSpan(faceDrawable(context, imgId)), 0, code.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private Drawable faceDrawable(Context context, int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }
}
