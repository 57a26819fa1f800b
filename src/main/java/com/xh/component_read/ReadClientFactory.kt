/*
 * Maps each ReadType to its IReadClient, creating a new client on every call.
 */
package com.xh.component_read

import com.xh.component_read.bean.ReadType
import com.xh.component_read.inter.IReadClient

class ReadClientFactory {

    companion object{
        fun createReadClient(readType:ReadType): IReadClient = when(readType){
            ReadType.KADA -> KaDaReadClient()
        }
    }
}
