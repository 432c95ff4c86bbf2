/*
 * Builds colored text for display. buildColoredText splits one string into three ranges and gives
 * the middle range one resource color and the outer ranges another. buildStyledText joins a list
 * of styled pieces, each tinted with its own color resource when one is set.
 */
package app.ui;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.colleague.util.FontStyleCustom;

import java.util.List;

import app.util.StringUtils;

public class FontColorUtils {
   public static SpannableStringBuilder buildColoredText(Context context, String str, int start, int end) {
      int totalLen = str.length();
      SpannableStringBuilder builder = new SpannableStringBuilder(str);
      // With no context or a start of -1 the text comes back uncolored. For "abcdef" with start 2
      // and end 4, ranges 0-2 and 4-6 get the outer color and 2-4 the middle one.
      if (context != null && start != -1) {
         try {
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(2131034146)), 0, start, 33);
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(2131034366)), start, end, 33);
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(2131034146)), end, totalLen, 33);
         } catch (Exception e) {
            Logger.e("FontColorUtils", "get fail");
         }
      }

      return builder;
   }

   /**
    * The context is only read for pieces with a color id above 0, but then it must not be null.
    */
   public static SpannableStringBuilder buildStyledText(Context context, List<FontStyleCustom> arrayList) {
      SpannableStringBuilder builder = new SpannableStringBuilder();
      if (arrayList != null && arrayList.size() > 0) {
         for (FontStyleCustom style : arrayList) {
            if (style == null) {
               continue;
            }

            // A piece can add both its plain string and its SpannableString, in that order; null
            // pieces and empty strings add nothing.
            if (!StringUtils.isEmpty(style.getStr())) {
               SpannableString text = new SpannableString(style.getStr());
               if (style.getColorId() > 0) {
                  text.setSpan(new ForegroundColorSpan(context.getResources().getColor(style.getColorId())), 0, text.length(), 33);
               }

               builder.append(text);
            }

            if (style.getSpannableString() != null) {
               SpannableString spannable = style.getSpannableString();
               if (style.getColorId() > 0) {
                  spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(style.getColorId())), 0, spannable.length(), 33);
               }

               if (spannable != null) {
                  builder.append(spannable);
               }
            }
         }
      }

      return builder;
   }
}
