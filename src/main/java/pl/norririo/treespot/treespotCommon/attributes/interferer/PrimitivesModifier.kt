package pl.norririo.treespot.treespotCommon.attributes.interferer

/** Changes a request for items before it runs. */
interface PrimitivesModifier
