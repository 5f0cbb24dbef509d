package com.dalrivio.camera.viewmodel.repository

/** The resource server's categories and data: the same requests the collage editor makes. */
internal typealias NetworkRepository = com.lannovo.puzzle.viewmodel.repository.NetworkRepository
