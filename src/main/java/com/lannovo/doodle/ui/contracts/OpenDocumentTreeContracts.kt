package com.lannovo.doodle.ui.contracts

/** Picks a folder (document tree): the veflow part's contract. */
typealias OpenDocumentTreeContracts = com.dalrivio.veflow.ui.contracts.OpenDocumentTreeContracts
