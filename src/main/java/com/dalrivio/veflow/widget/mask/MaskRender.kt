package com.dalrivio.veflow.widget.mask

/** The mask renders: the puzzle part's (MaskFragment imports its MaskView directly). */
typealias MaskRender = com.lannovo.puzzle.widget.mask.MaskRender
typealias NoneRender = com.lannovo.puzzle.widget.mask.NoneRender
typealias LinearRender = com.lannovo.puzzle.widget.mask.LinearRender
typealias MirrorRender = com.lannovo.puzzle.widget.mask.MirrorRender
typealias RectangleRender = com.lannovo.puzzle.widget.mask.RectangleRender
typealias CircularRender = com.lannovo.puzzle.widget.mask.CircularRender
typealias LoveRender = com.lannovo.puzzle.widget.mask.LoveRender
typealias FiveStarRender = com.lannovo.puzzle.widget.mask.FiveStarRender
typealias QuadrilateralRender = com.lannovo.puzzle.widget.mask.QuadrilateralRender
