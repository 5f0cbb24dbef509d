package com.dalrivio.veflow.bean.type

/** The same three crop functions as the doodle part's CropType. */
typealias CropType = com.lannovo.doodle.bean.type.CropType
