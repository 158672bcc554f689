package rescue;

class Stats {
    int doCount;
    int intValue;
    int longValue;
    int gotoState;
    int bonus;
    int energy;
    int ifState;
    int tryCount;
    int newValue;
    int charge;
    int voidValue;
    int elseValue;
    int armor;
    int forValue;
    int byteValue;
    int damage;
    int caseValue;
    int nullValue;
    byte charValue;
    
    public void reset() {
        this.ifState = 0;
        this.energy = 0;
        this.bonus = 0;
        this.gotoState = 0;
        this.longValue = 0;
        this.intValue = 0;
        this.doCount = 0;
        this.forValue = 0;
        this.armor = 0;
        this.elseValue = 0;
        this.voidValue = 0;
        this.charge = 0;
        this.newValue = 0;
        this.tryCount = 0;
        this.nullValue = 0;
        this.caseValue = 0;
        this.damage = 0;
        this.byteValue = 0;
        this.charValue = 0;
    }
}
