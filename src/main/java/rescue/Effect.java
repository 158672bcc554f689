package rescue;

/** A short effect on the stage; GameConfig keeps sixteen, and no part of the game draws one yet. */
class Effect {
}
