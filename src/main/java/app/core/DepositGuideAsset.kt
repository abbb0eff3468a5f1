package app.core

import androidx.annotation.ArrayRes

/**
 * 押金说明页的一份本地 HTML（assets/deposit_guides/ 下的文件名），及其中文文本按出现顺序的译文数组。
 */
data class DepositGuideAsset(val assetName: String, @ArrayRes val translatedArrayRes: Int)
