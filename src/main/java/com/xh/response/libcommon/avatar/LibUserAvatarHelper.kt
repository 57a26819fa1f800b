/*
 * Maps a family title to a built-in avatar image. Eight exact titles such as "爸爸" have their own
 * mipmap, and any other value gets the custom avatar.
 */
package com.xh.response.libcommon.avatar

import com.xh.response.libcommon.R

object  LibUserAvatarHelper {

    fun getResByTitle(title:String?):Int{
        // Matching is exact string equality, so a title with extra spaces or different wording
        // does not match.
        when(title){
            "爸爸"->{
                return R.mipmap.libcommon_avatar_dad
            }
            "妈妈"->{
                return R.mipmap.libcommon_avatar_mom
            }
            "爷爷"->{
                return R.mipmap.libcommon_avatar_grandfather
            }
            "奶奶"->{
                return R.mipmap.libcommon_avatar_grandmother
            }
            "外婆"->{
                return R.mipmap.libcommon_avatar_grandma
            }
            "外公"->{
                return R.mipmap.libcommon_avatar_grandpa
            }
            "哥哥"->{
                return R.mipmap.libcommon_avatar_brother
            }
            "姐姐"->{
                return R.mipmap.libcommon_avatar_sister
            }
        }
        // Fallback for null and for every unmatched title. For example, "叔叔" returns
        // libcommon_avatar_custom.
        return R.mipmap.libcommon_avatar_custom

    }
}
